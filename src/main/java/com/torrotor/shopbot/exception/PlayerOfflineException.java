/*
 * CommandException subtype; CommandExecutionHandler converts it into an HTTP 412 Precondition
 * Failed response.
 */
package com.torrotor.shopbot.exception;

public class PlayerOfflineException extends CommandException {
    public PlayerOfflineException(String message) {
        super(message);
    }
}
