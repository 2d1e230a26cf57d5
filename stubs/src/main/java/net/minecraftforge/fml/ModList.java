/* Stand-in for Forge's ModList, not the real one: it reads the mods from the META-INF/mods.toml on the classpath. */
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.util.List;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        List<Config> mods = new TomlParser().parse(Thread.currentThread().getContextClassLoader().getResource("META-INF/mods.toml")).get("mods");
        return mods.stream().filter(mod -> modId.equals(mod.get("modId")))
                .findFirst().map(mod -> new ModContainer(new ModInfo(mod.get("version"))));
    }

    public record ModContainer(ModInfo getModInfo) {
    }

    public record ModInfo(String getVersion) {
    }
}
