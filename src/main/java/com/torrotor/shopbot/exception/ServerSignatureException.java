/*
 * CommandException subtype with no dedicated case, so the command handler returns 500.
 */
package com.torrotor.shopbot.exception;

public class ServerSignatureException extends CommandException {
    public ServerSignatureException(String message) {
        super(message);
    }
}
