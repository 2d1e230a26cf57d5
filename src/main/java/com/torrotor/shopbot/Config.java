/*
 * Reads four settings from a Forge config spec (logging flag, listen port, password, API base
 * address) and copies them into public static fields whenever a mod config event reaches onLoad on
 * the mod bus. The same handler then fetches the server public key over HTTP through
 * ExternalCheckers. That fetch builds its URL from apiUrl, so apiUrl is assigned before it. Other
 * classes read the static fields directly, for example Shopbot reads Config.port when it starts
 * the web server.
 */
package com.torrotor.shopbot;

import com.torrotor.shopbot.cherckers.ExternalCheckers;
import com.torrotor.shopbot.utils.ShopBotLogger;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = Shopbot.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config
{
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue ENABLE_LOGGING = BUILDER
            .comment("If you want ShopBot to log all warnings and attempts to connect to your server.")
            .define("logDirtBlock", false);
    private static final ForgeConfigSpec.ConfigValue<Integer> PORT = BUILDER
            .comment("The port on which ShopBot will listen to incoming requests. This port needs to be opened.")
            .define("port", 1501);
    public static final ForgeConfigSpec.ConfigValue<String> PASSWORD = BUILDER
            .comment("The password that will protect ShopBot from being exploited")
            .define("password", "CHANGE-ME");
    private static final ForgeConfigSpec.ConfigValue<String> API_URL = BUILDER
            .comment("The address of the ShopBot servers, from which ShopBot gets their signature and the latest version.")
            .define("apiUrl", "https://api.store-relay.example");

    /**
     * Built only after all four defines have run, so any entry defined below this line would be
     * left out of the spec that Shopbot registers.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    public static boolean enable_logging;
    public static int port;
    public static String password;
    /**
     * Keeps its current value when the key fetch in onLoad throws, because the assignment is
     * skipped.
     */
    public static String shopbot_public_key = "";
    public static String apiUrl;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event)
    {
        enable_logging = ENABLE_LOGGING.get();
        password = PASSWORD.get();
        port = PORT.get();
        apiUrl = API_URL.get();
        // The key fetch blocks on network I/O. Any exception, including a non-200 status, is only
        // logged, so config loading continues without a fresh key.
        try {
            shopbot_public_key = ExternalCheckers.getInstance().getShopBotServerPublicKey();
        }
        catch (Exception e) {
            ShopBotLogger.getInstance().logError("Could not load ShopBot signature, please contact staff on discord. Err: \n: " + e.getMessage());
        }
    }
}
