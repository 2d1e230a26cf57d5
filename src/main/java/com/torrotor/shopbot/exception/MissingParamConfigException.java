/*
 * Checked message-only exception, outside the CommandException hierarchy, with no handler mapping
 * here.
 */
package com.torrotor.shopbot.exception;

public class MissingParamConfigException extends Exception {
    public MissingParamConfigException(String message) {
        super(message);
    }
}
