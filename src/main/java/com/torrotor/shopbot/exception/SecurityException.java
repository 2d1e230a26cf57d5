/*
 * Shares its simple name with java.lang.SecurityException; the command handler answers with 403.
 */
package com.torrotor.shopbot.exception;

public class SecurityException extends CommandException {
    public SecurityException(String message) {
        super(message);
    }
}
