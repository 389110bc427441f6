/*
 * Serializable voucher record held in public fields: ids, code, issue, expiration and cashing
 * timestamps, amount and a reissue flag, all starting at zero, empty or false.
 */
package com.ixvibex.pos.vouchers;

import java.io.Serializable;

public class Voucher implements Serializable, Cloneable {

	private static final long serialVersionUID = -1836713989345922213L;
	
	public static final int STATUS_CASHED = 1;
	public static final int STATUS_UNCASHED = 2;
	
	public long id = 0;
	public String code = "";
	public long operatorId = 0;
	public long issueDocumentId = 0;
	public long documentId = 0;

	public long issueTimestamp = 0;
	public long expirationTimestamp = 0;

	public double amount = 0.0;

	public long cashedTimestamp = 0;

	public boolean reissued = false;
	
	public Voucher() { }

}
