/*
 * Checked exception carrying only a message, with no cause or extra fields.
 */
package com.oblavio.iweatherfree.storage;

public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}
}
