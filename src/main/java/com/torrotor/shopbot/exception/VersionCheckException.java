/*
 * Thrown by ExternalCheckers whenever the API answers with a status other than 200.
 */
package com.torrotor.shopbot.exception;

public class VersionCheckException extends Exception {
    public VersionCheckException(String message) {
        super(message);
    }
}
