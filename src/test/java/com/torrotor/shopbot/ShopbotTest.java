/*
 * Boots one mod server for the whole class, with a written config that points it at a local relay,
 * then drives it over HTTP and checks what it writes to the captured standard error. Every test
 * shares the static LOG buffer, and clearLog empties it before each test so assertions see only
 * that test's output, while bootLog keeps the startup output. Orders are built as JSON by payload,
 * then signed and posted by ShopBotRelay.deliver. The version-check test points Config.apiUrl at
 * short-lived relays and restores it afterwards.
 */
package com.torrotor.shopbot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torrotor.shopbot.cherckers.ExternalCheckers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ForgeServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import relay.ShopBotRelay;

/** Boots the mod once on the stand-in Forge server, as the README starts it, with the stand-in relay as its apiUrl. */
class ShopbotTest {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static String bootLog;
    private static String relay;
    private static String mod;

    @BeforeAll
    static void boot() throws Exception {
        // The redirect comes before anything is started, so the boot output lands in LOG too;
        // autoflush pushes each print into the buffer at once.
        System.setErr(new PrintStream(LOG, true));
        relay = "http://localhost:" + ShopBotRelay.serve(0, "1.0", "0").getAddress().getPort();
        int port;
        // Opening a socket on port 0 lets the OS pick a free port, which is closed again so the
        // mod can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Files.createDirectories(Path.of("config"));
        // ForgeServer loads config/<mod id>-common.toml, so for the mod id shopbot this is the
        // file it reads.
        Files.writeString(Path.of("config", "shopbot-common.toml"),
                "logDirtBlock = true\nport = " + port + "\npassword = \"s3cret\"\napiUrl = \"" + relay + "\"\n");
        // Steve and Alex become the online players; Notch, used below, is offline.
        ForgeServer.main(new String[] {"Steve", "Alex"});
        mod = "http://localhost:" + port;
        bootLog = LOG.toString();
    }

    @BeforeEach
    void clearLog() {
        LOG.reset();
    }

    @Test
    void startServesTheDescriptorVersionAndWarnsClients() throws Exception {
        assertEquals("1.0", new String(new URL(mod + "/checkversion").openStream().readAllBytes()));
        assertTrue(bootLog.contains("Starting ShopBot"), bootLog);
        assertFalse(bootLog.contains("not made for clients"), bootLog);

        // FMLEnvironment.dist is static and shared with the other tests, so it is set to CLIENT
        // only around this post and then put back.
        FMLEnvironment.dist = Dist.CLIENT;
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        assertLogged("ShopBot is not made for clients");
    }

    @Test
    void configuredPortAndPasswordAreInForce() throws Exception {
        assertEquals("200 ", ShopBotRelay.post(mod + "/test-connection", "{\"password\": \"s3cret\"}"));
        assertLogged("ShopBot Connected !");
        // Clearing here lets the next check see only the output of the refused attempt.
        LOG.reset();
        assertEquals("401 Unauthorized", ShopBotRelay.post(mod + "/test-connection", "{\"password\": \"CHANGE-ME\"}"));
        assertFalse(LOG.toString().contains("ShopBot Connected"), LOG::toString);
    }

    @Test
    void versionCheckLogsEachOutcome() throws Exception {
        // Each row holds the announced version, its importance, the expected log level and the
        // message; for example, 1.1 with importance 1 against the running 1.0 must log a WARN.
        String[][] cases = {
                {"1.1", "0", "ERROR", "/!\\/!\\ You need to update"},
                {"1.1", "1", "WARN", "You are not running the latest version"},
                {"1.1", "2", "WARN", "Your are not running the latest version"},
                {"1.0", "0", "INFO", "You are running the latest version"}};
        try {
            for (String[] announced : cases) {
                HttpServer announcer = ShopBotRelay.serve(0, announced[0], announced[1]);
                Config.apiUrl = "http://localhost:" + announcer.getAddress().getPort();
                ExternalCheckers.getInstance().PerformVersionCheck(1.0f);
                // Each relay is stopped after its check, so no server is left running after the
                // loop.
                announcer.stop(0);
                assertLogged(announced[2] + " com.torrotor.shopbot.utils.ShopBotLogger - [ShopBot] " + announced[3]);
            }
            // The socket is closed when the block ends, so this port refuses connections and the
            // check must log "Connection refused".
            try (ServerSocket closed = new ServerSocket(0)) {
                Config.apiUrl = "http://localhost:" + closed.getLocalPort();
            }
            ExternalCheckers.getInstance().PerformVersionCheck(1.0f);
            assertLogged("WARN com.torrotor.shopbot.utils.ShopBotLogger - [ShopBot] Connection refused");
        } finally {
            Config.apiUrl = relay;
        }
    }

    @Test
    void signedOrderRunsItsCommandsWhenThePlayerIsAsRequired() throws Exception {
        // The stub server logs "/say thanks Steve" without its leading slash, hence the expected
        // text.
        assertEquals("200 Commands executed", order("Steve", true, "s3cret", System.currentTimeMillis()));
        assertLogged("Ran command: give Steve diamond 1");
        assertLogged("Ran command: say thanks Steve");

        // Notch is offline, so an order requiring the player online gets 412, and the same order
        // that does not require it runs.
        assertTrue(order("Notch", true, "s3cret", System.currentTimeMillis()).startsWith("412 "));
        assertFalse(LOG.toString().contains("give Notch"), LOG::toString);
        assertEquals("200 Commands executed", order("Notch", false, "s3cret", System.currentTimeMillis()));
        assertLogged("Ran command: give Notch diamond 1");
    }

    @Test
    void ordersFailingACheckAreRefusedAndLoggedWhenAsked() throws Exception {
        assertTrue(order("Steve", true, "CHANGE-ME", System.currentTimeMillis()).startsWith("401 "));
        // The body carries Steve's payload but the signature of Alex's, so verification fails and
        // the order gets 403.
        String forged = "{\"payload\": " + payload("Steve", true, "s3cret", System.currentTimeMillis())
                + ", \"signature\": \"" + ShopBotRelay.sign(payload("Alex", true, "s3cret", System.currentTimeMillis())) + "\"}";
        assertTrue(ShopBotRelay.post(mod + "/execute-commands", forged).startsWith("403 "));
        assertLogged("Unwanted request came in");
        assertFalse(LOG.toString().contains("Ran command"), LOG::toString);

        try {
            Config.enable_logging = false;
            LOG.reset();
            // A timestamp 31 s in the past is refused, and with logging off no "Unwanted request"
            // line appears.
            assertTrue(order("Steve", true, "s3cret", System.currentTimeMillis() - 31000).startsWith("403 "));
            assertFalse(LOG.toString().contains("Unwanted request"), LOG::toString);
        } finally {
            Config.enable_logging = true;
        }

        long now = System.currentTimeMillis();
        // A timestamp 31 s in the future is refused as well.
        assertTrue(order("Steve", true, "s3cret", now + 31000).startsWith("403 "));
        assertEquals("200 Commands executed", order("Alex", true, "s3cret", now));
        // The same payload with the same timestamp is sent again, and this replay is refused.
        assertTrue(order("Alex", true, "s3cret", now).startsWith("403 "));
        // Splitting on the text gives one more piece than it has occurrences, so one run of Alex's
        // order gives 2 pieces and 1.
        assertEquals(1, LOG.toString().split("give Alex").length - 1, LOG::toString);
    }

    private static String payload(String player, boolean online, String password, long timestamp) {
        return "{\"commands\": [\"give " + player + " diamond 1\", \"/say thanks " + player + "\"], \"player_online\": " + online
                + ", \"player_username\": \"" + player + "\", \"password\": \"" + password + "\", \"timestamp\": " + timestamp + "}";
    }

    private static String order(String player, boolean online, String password, long timestamp) throws Exception {
        // deliver replaces only a null timestamp, so the timestamp given here is the one that gets
        // signed.
        return ShopBotRelay.deliver(mod, payload(player, online, password, timestamp));
    }

    private static void assertLogged(String text) {
        // The supplier puts the whole log in the failure message.
        assertTrue(LOG.toString().contains(text), LOG::toString);
    }
}
