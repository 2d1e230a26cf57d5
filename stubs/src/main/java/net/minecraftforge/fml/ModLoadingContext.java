/* Stand-in for Forge's ModLoadingContext, not the real one: it keeps the config specs that the mod registers for the host to load. */
package net.minecraftforge.fml;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<ModConfig.Type, ForgeConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.put(type, spec);
    }

    public Map<ModConfig.Type, ForgeConfigSpec> getConfigs() {
        return configs;
    }
}
