/*
 * Records whether a path exists and, if it does, the digest FileDigest.get computes for it, as a
 * serializable answer to a file query.
 */
package com.ixvibex.sync;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

/**
 *
 *File serializable class
 *Usata per mandare informazioni riguardo al file
 *
 */
public class FileInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public byte[] digest = null;
	public boolean exists = false;
	
	public FileInfo(Context ctx, String file) {
		
		File df = new File(file);
		
		if(!df.exists())
			exists = false;
		else{
			exists = true;
			digest = FileDigest.get(ctx,file);
		}
	}
	
}
