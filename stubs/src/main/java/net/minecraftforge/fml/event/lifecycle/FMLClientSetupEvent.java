/* Stand-in for Forge's FMLClientSetupEvent, not the real one: posted when the mod is set up on a client. */
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent {
}
