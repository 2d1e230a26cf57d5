/*
 * Lazily created single logger that prefixes every message with the ShopBot tag and sends it to
 * the shared SLF4J logger.
 */
package com.torrotor.shopbot.utils;

import com.mojang.logging.LogUtils;
import com.torrotor.shopbot.Config;

import org.slf4j.Logger;

public class ShopBotLogger {

	public static ShopBotLogger instance = null;
	private static final Logger LOGGER = LogUtils.getLogger();

	private ShopBotLogger() {
	}

	public static ShopBotLogger getInstance() {
		if (instance == null) {
			instance = new ShopBotLogger();
		}
		return instance;
	}

	public void logInfo(String message) {
		LOGGER.info("[ShopBot] " + message);
	}

	public void logWarning(String message) {
		LOGGER.warn("[ShopBot] " + message);
	}

	public void logError(String message) {
		LOGGER.error("[ShopBot] " + message);
	}

	/**
	 * Emitted at debug level only when Config.enable_logging is set, so whether it appears also
	 * depends on the logger's debug level.
	 */
	public void logPluginLoggingMessage(String message) {
		if (!Config.enable_logging) {
			return;
		}
		LOGGER.debug("[ShopBot] " + message);
	}
}
