/* Stand-in for Forge's ModConfigEvent, not the real one: posted when the config is loaded. */
package net.minecraftforge.fml.event.config;

public class ModConfigEvent {
}
