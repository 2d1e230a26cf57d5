/*
 * Signed request data: commands, target player, password and millisecond timestamp.
 */
package com.torrotor.shopbot.requests;

import java.util.List;

public record CommandExecutionPayload(
        List<String> commands,
        Boolean player_online,
        String player_username,
        String password,
        Long timestamp
) {
}
