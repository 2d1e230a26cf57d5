/* Stand-in for Forge's ServerStartingEvent, not the real one: posted when the server is starting. */
package net.minecraftforge.event.server;

public class ServerStartingEvent {
}
