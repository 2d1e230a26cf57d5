/*
 * Checks a supplied password against the configured one and logs a connection message when they
 * match.
 */
package com.torrotor.shopbot.services;

import com.torrotor.shopbot.Config;
import com.torrotor.shopbot.exception.ConfigLoadException;
import com.torrotor.shopbot.exception.InvalidPasswordException;
import com.torrotor.shopbot.utils.ShopBotLogger;

public class TestConnectionService {

	public void TestConnection(String password) throws ConfigLoadException, InvalidPasswordException {
		// A null password throws NullPointerException here rather than InvalidPasswordException.
		if (!password.equals(Config.password)) {
			throw new InvalidPasswordException("Invalid password provided");
		}
		ShopBotLogger.getInstance().logInfo("ShopBot Connected !");
	}
}
