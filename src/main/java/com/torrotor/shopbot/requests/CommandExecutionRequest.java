/*
 * Pairs a command payload with the Base64 signature covering it.
 */
package com.torrotor.shopbot.requests;

public record CommandExecutionRequest(CommandExecutionPayload payload, String signature) {
}
