/*
 * Plain serializable, cloneable voucher record holding its code, issuer and issuing document,
 * validity timestamps, amount, and when and where it was cashed.
 */
package com.ixvibex.pos.bills;

import java.io.Serializable;

public class Voucher implements Serializable, Cloneable {
	/**
	 * A fixed serial version ID lets serialized vouchers still deserialize after compatible
	 * changes to the fields.
	 */
	private static final long serialVersionUID = -1836713989345922213L;

	public static final int STATUS_CASHED = 1;
	public static final int STATUS_UNCASHED = 2;
	
	public long id = 0;
	public String code = "";
	public long operatorId = 0;
	public long issueDocumentId = 0;
	public long documentId = 0; // documento su cui è stato usato
	public long issueTimestamp = 0;
	public long expirationTimestamp = 0;
	public double amount = 0;
	public long cashedTimestamp = 0;

	public boolean reissued = false;
}
