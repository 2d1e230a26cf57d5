/*
 * Carries only the password used for a connection test.
 */
package com.torrotor.shopbot.requests;

public record ConnectionTestRequest(String password) {
}
