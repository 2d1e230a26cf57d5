/* Stand-in for Forge's ModConfig, not the real one: the kinds of config file. */
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON }
}
