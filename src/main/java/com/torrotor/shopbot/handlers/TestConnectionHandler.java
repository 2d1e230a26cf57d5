/*
 * Handles POST /test-connection. It parses the JSON body into a ConnectionTestRequest and hands
 * only its password to a new TestConnectionService. When no exception comes back, Javalin's
 * default success response is left in place. A wrong password becomes a 401, and a config load
 * failure is logged and becomes a 500.
 */
package com.torrotor.shopbot.handlers;

import com.google.gson.Gson;
import com.torrotor.shopbot.exception.ConfigLoadException;
import com.torrotor.shopbot.exception.InvalidPasswordException;
import com.torrotor.shopbot.requests.ConnectionTestRequest;
import com.torrotor.shopbot.services.TestConnectionService;
import com.torrotor.shopbot.utils.ShopBotLogger;

import io.javalin.http.Context;
import io.javalin.http.InternalServerErrorResponse;
import io.javalin.http.UnauthorizedResponse;

public class TestConnectionHandler {
    public static void HandleTestConnection(Context ctx) throws ConfigLoadException {
        Gson gson = new Gson();

        // Parsing sits outside the try, so any exception raised while reading the body leaves this
        // method without passing through the mapping below.
        ConnectionTestRequest test = gson.fromJson(ctx.body(), ConnectionTestRequest.class);

        TestConnectionService testConnectionService = new TestConnectionService();

        try {
            testConnectionService.TestConnection(test.password());
        } catch (ConfigLoadException | InvalidPasswordException e) {
            // A single multi-catch covers both types, and instanceof then picks the response. Only
            // the config failure is logged.
            if (e instanceof InvalidPasswordException) {
                throw new UnauthorizedResponse();
            } else {
                ShopBotLogger.getInstance().logPluginLoggingMessage(e.getMessage());
                throw new InternalServerErrorResponse();
            }
        }
    }
}
