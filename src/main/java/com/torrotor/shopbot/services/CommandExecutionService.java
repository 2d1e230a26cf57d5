/*
 * Validates a signed request and queues its commands on the running Minecraft server.
 * ExecuteCommands throws on the first failed check, in this order: timestamp window, RSA-SHA256
 * signature, configured password, player presence when requested, then repeat use. The static map
 * of payloads already run is shared by every instance and thread.
 */
package com.torrotor.shopbot.services;

import com.google.gson.Gson;
import com.torrotor.shopbot.Config;
import com.torrotor.shopbot.exception.CommandException;
import com.torrotor.shopbot.exception.ConfigLoadException;
import com.torrotor.shopbot.exception.InvalidPasswordException;
import com.torrotor.shopbot.exception.PlayerOfflineException;
import com.torrotor.shopbot.exception.SecurityException;
import com.torrotor.shopbot.requests.CommandExecutionRequest;
import com.torrotor.shopbot.utils.ShopBotLogger;

import io.javalin.http.Context;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.NoArgsConstructor;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

@NoArgsConstructor
public class CommandExecutionService {
	// Signed payloads already run, by their timestamp, kept while it is within the 30 s window
	private static final Map<String, Long> EXECUTED_PAYLOADS = new ConcurrentHashMap<>();

	public void ExecuteCommands(CommandExecutionRequest request, Context ctx) throws CommandException, ConfigLoadException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException, InvalidKeyException {
		ShopBotLogger logger = ShopBotLogger.getInstance();

		// The difference is absolute: with now at 100000, a timestamp of 65000 (35 s old) is
		// rejected, while 125000 (25 s ahead) passes.
		if (Math.abs(System.currentTimeMillis() - (request.payload().timestamp())) > 30000) {
			logger.logPluginLoggingMessage("Unwanted request came in: " + ctx.host().toString());
			throw new SecurityException("Unwanted request came in: " + ctx.host().toString());
		}

		Signature sig = Signature.getInstance("SHA256withRSA");
		// The key is rebuilt on every call from Config's Base64 X.509 encoding.
		String publicKeyString = Config.shopbot_public_key;
		byte[] keyBytes = Base64.getDecoder().decode(publicKeyString);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		sig.initVerify(publicKey);
		Gson gson = new Gson();
		// The signature is checked against Gson's re-serialisation of the payload, so the signer
		// must produce identical JSON, with the same field names and order; getBytes uses the
		// platform default charset.
		String stringPayload = gson.toJson(request.payload());
		sig.update(stringPayload.getBytes());

		if (!sig.verify(Base64.getDecoder().decode(request.signature())))
		{
			logger.logPluginLoggingMessage("Unwanted request came in: " + ctx.ip());
			throw new SecurityException("Unwanted request came in: " + ctx.ip());
		}

		if (!Config.password.equals(request.payload().password())) {
			throw new InvalidPasswordException("Password is invalid");
		}

		// Check if player is online when player online is true
		if (request.payload().player_online() &&
				!isPlayerOnline(request.payload().player_username())) {
			throw new PlayerOfflineException(request.payload().player_username() + " is offline");
		}

		// Pruning by payload timestamp is enough, since a pruned payload is over 30 s old and a
		// replay of it already fails the window check.
		EXECUTED_PAYLOADS.values().removeIf(timestamp -> System.currentTimeMillis() - timestamp > 30000);
		// putIfAbsent is atomic, so only one of two concurrent identical payloads passes; the key
		// is the full JSON, timestamp included.
		if (EXECUTED_PAYLOADS.putIfAbsent(stringPayload, request.payload().timestamp()) != null) {
			logger.logPluginLoggingMessage("Unwanted request came in: " + ctx.ip());
			throw new SecurityException("Unwanted request came in: " + ctx.ip());
		}

		for (String command : request.payload().commands()) {
			try {
				// Commands are queued to the server thread, so this catch sees only errors raised
				// while queueing; with no server, the command is skipped without a log entry.
				MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
				if (server != null) {
					server.execute(() -> server.getCommands()
							.performPrefixedCommand(server.createCommandSourceStack(), command));
				}
			} catch (Exception e) {
				ShopBotLogger.getInstance().logWarning("Could not execute this command: " + command + "\n Error: " + e.getMessage());
			}
		}
	}

	/**
	 * Looks the name up in the server's player list; false when no server is running.
	 */
	private static boolean isPlayerOnline(String playerName) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server != null) {
			return server.getPlayerList().getPlayerByName(playerName) != null;
		}
		return false;
	}
}
