/*
 * Checked exception holding only the message given to its constructor.
 */
package com.drateno.anti.exception;

public class MissingHolidaysListException extends Exception {

    public MissingHolidaysListException(String message) {
        super(message);
    }

}
