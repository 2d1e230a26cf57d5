/*
 * CommandException subtype; both request handlers convert it into an HTTP 401 response.
 */
package com.torrotor.shopbot.exception;

public class InvalidPasswordException extends CommandException {
    public InvalidPasswordException(String message) {
        super(message);
    }
}
