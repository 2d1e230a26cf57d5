/*
 * Handles POST /execute-commands. It parses the JSON body into a CommandExecutionRequest and
 * passes that request, together with the Javalin context, to a new CommandExecutionService. If
 * that call returns normally, it replies 200 with "Commands executed". Any exception is translated
 * into a Javalin HTTP response exception, which sets the status code sent back to the caller.
 */
package com.torrotor.shopbot.handlers;

import com.google.gson.Gson;
import com.torrotor.shopbot.exception.InvalidPasswordException;
import com.torrotor.shopbot.exception.PlayerOfflineException;
import com.torrotor.shopbot.requests.CommandExecutionRequest;
import com.torrotor.shopbot.services.CommandExecutionService;

import io.javalin.http.Context;
import io.javalin.http.ForbiddenResponse;
import io.javalin.http.InternalServerErrorResponse;
import io.javalin.http.PreconditionFailedResponse;
import io.javalin.http.UnauthorizedResponse;

public class CommandExecutionHandler {
    public static void HandleExecution(Context ctx) {
        Gson gson = new Gson();

        try {
            CommandExecutionRequest request = gson.fromJson(ctx.body(), CommandExecutionRequest.class);

            CommandExecutionService commandExecutionService = new CommandExecutionService();
            commandExecutionService.ExecuteCommands(request, ctx);

            ctx.status(200).result("Commands executed");
        } catch (Exception exception) {
            if (exception instanceof PlayerOfflineException) {
                throw new PreconditionFailedResponse();
            } else if (exception instanceof com.torrotor.shopbot.exception.SecurityException) {
                throw new ForbiddenResponse();
            } else if (exception instanceof InvalidPasswordException) {
                throw new UnauthorizedResponse();
            } else {
                throw new InternalServerErrorResponse(exception.getMessage());
            }
        }
    }
}
