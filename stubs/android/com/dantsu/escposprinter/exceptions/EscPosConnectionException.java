/*
 * Stand-in for the DantSu ESC/POS printer library, which no registry here serves: written for
 * running the app here. Thrown when the printer can't be reached or written to.
 */
package com.dantsu.escposprinter.exceptions;

public class EscPosConnectionException extends Exception {

    public EscPosConnectionException(String message) {
        super(message);
    }
}
