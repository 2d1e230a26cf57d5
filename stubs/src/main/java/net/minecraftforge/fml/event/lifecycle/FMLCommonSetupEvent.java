/* Stand-in for Forge's FMLCommonSetupEvent, not the real one: posted when the mod is set up. */
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent {
}
