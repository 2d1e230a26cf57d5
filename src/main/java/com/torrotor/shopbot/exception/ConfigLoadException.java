/*
 * Checked exception; TestConnectionHandler logs its message, then answers with HTTP 500.
 */
package com.torrotor.shopbot.exception;

public class ConfigLoadException extends Exception {
    public ConfigLoadException(String message) {
        super(message);
    }
}
