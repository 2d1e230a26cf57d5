/*
 * Entry point of the mod. The constructor registers a common-setup listener, subscribes this
 * instance to the Forge game bus for server events, and registers Config.SPEC as a common config.
 * Common setup only logs, and reports an error when it finds itself on a client. When the server
 * starts, it runs a version check against the API and then starts an embedded Javalin HTTP server
 * on Config.port. That server exposes a version probe plus two POST routes, which are passed to
 * CommandExecutionHandler and TestConnectionHandler.
 */
package com.torrotor.shopbot;

import com.mojang.logging.LogUtils;
import com.torrotor.shopbot.cherckers.ExternalCheckers;
import com.torrotor.shopbot.handlers.CommandExecutionHandler;
import com.torrotor.shopbot.handlers.TestConnectionHandler;
import com.torrotor.shopbot.utils.ShopBotLogger;

import io.javalin.Javalin;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(Shopbot.MODID)
public class Shopbot
{
    public static final String MODID = "shopbot";
    /**
     * Assigned only in onServerStarting and kept so the routes can be attached after start.
     */
    private Javalin app;
    private static final Logger LOGGER = LogUtils.getLogger();

    public Shopbot()
    {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(this);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    private void commonSetup(final FMLCommonSetupEvent event)
    {
        ShopBotLogger shopbot_logger = ShopBotLogger.getInstance();
        shopbot_logger.logInfo("Starting ShopBot");
        // Only logs. Loading carries on even on a client distribution.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            shopbot_logger.logError("ShopBot is not made for clients ! It is a SERVER mod not a client one !");
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event)
    {
        ShopBotLogger shopbot_logger = ShopBotLogger.getInstance();
        ExternalCheckers externalChecker = ExternalCheckers.getInstance();
        // Comes from the mod metadata. Falls back to "0.0" when no container with this MODID is
        // found.
        String currentVersion = ModList.get().getModContainerById(MODID)
                .map(c -> c.getModInfo().getVersion().toString())
                .orElse("0.0");

        // parseFloat accepts a value like "1.2", giving 1.2f. A value with two dots, such as
        // "1.2.3", throws NumberFormatException here, before PerformVersionCheck's own try block
        // is reached.
        externalChecker.PerformVersionCheck(Float.parseFloat(currentVersion));
        shopbot_logger.logInfo("You can disregard javalin warning message.");
        // The empty request loggers and the disabled banner silence Javalin's per-request output.
        // The port comes from Config, which must already be loaded at this point.
        this.app = Javalin.create(cfg -> {
            cfg.showJavalinBanner = false;
            cfg.requestLogger.http((ctx, ms) -> {});
            cfg.requestLogger.ws(ws -> {});
        }).start(Config.port);


        app.before(ctx -> {
        });
        // Returns the same metadata string that was used for the version comparison above.
        app.get("/checkversion", ctx -> ctx.result(currentVersion));
        app.post("/execute-commands", CommandExecutionHandler::HandleExecution);
        app.post("/test-connection", TestConnectionHandler::HandleTestConnection);
    }

    /**
     * Subscribed only on the client distribution, and its setup handler does nothing.
     */
    @Mod.EventBusSubscriber(modid = Shopbot.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents
    {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event)
        {
        }
    }
}
