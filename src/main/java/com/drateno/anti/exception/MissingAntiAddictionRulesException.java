/*
 * Checked exception from reading rules; the helper treats it as switch off.
 */
package com.drateno.anti.exception;

public class MissingAntiAddictionRulesException extends Exception {

	public MissingAntiAddictionRulesException(String message) {
		super(message);
	}

}
