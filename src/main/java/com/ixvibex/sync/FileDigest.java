/*
 * Streams a file, named by path, in 1 KB reads into an MD5 MessageDigest and returns the finished
 * digest. A missing algorithm or any open or read failure is printed and gives null.
 */
package com.ixvibex.sync;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a file, which the till compares with its own copy of the file.
 */
public class FileDigest {

	/**
	 * null when the file can't be read.
	 */
	public static byte[] get(Context ctx, String file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream is = new FileInputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int length;
				// read gives -1 only at end of file, so the loop runs until then.
				while((length = is.read(buffer)) >= 0)
					md.update(buffer, 0, length);
			} finally {
				// Closing in finally releases the file even when a read throws before the catch
				// returns null.
				is.close();
			}
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
