/* Stand-in for Minecraft's server, not the real one: it knows which players are online and logs each command it runs. */
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.util.List;

import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<String> onlinePlayers;

    public MinecraftServer(List<String> onlinePlayers) {
        this.onlinePlayers = List.copyOf(onlinePlayers);
    }

    /**
     * Runs the task at once on the calling thread, where the real server queues tasks from other
     * threads for its main thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public Commands getCommands() {
        return new Commands();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack();
    }

    public PlayerList getPlayerList() {
        return new PlayerList();
    }

    public static class CommandSourceStack {
    }

    public static class Commands {
        public int performPrefixedCommand(CommandSourceStack source, String command) {
            LOGGER.info("Ran command: {}", command.startsWith("/") ? command.substring(1) : command);
            return 1;
        }
    }

    public class PlayerList {
        public ServerPlayer getPlayerByName(String name) {
            return onlinePlayers.stream().filter(name::equalsIgnoreCase).findFirst().map(ServerPlayer::new).orElse(null);
        }
    }

    public record ServerPlayer(String name) {
    }
}
