/*
 * Checked message-only exception, parent of the password, offline, security and signature
 * exceptions.
 */
package com.torrotor.shopbot.exception;

public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
