/* Stand-in for Forge's ServerLifecycleHooks, not the real one: it keeps the running server and tells the mods that it starts. */
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void handleServerStarting(MinecraftServer server) {
        currentServer = server;
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
    }
}
