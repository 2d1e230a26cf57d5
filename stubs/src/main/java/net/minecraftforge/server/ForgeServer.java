/*
 * Stand-in for the Forge 1.20.1 dedicated server, not the real one: it loads the mod found on the classpath as Forge does,
 * loads its config from config/, and fires the events of a server start. Arguments: the online players' names, and
 * --client to run as a client.
 */
package net.minecraftforge.server;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ForgeServer {
    public static void main(String[] args) throws Exception {
        List<String> players = new ArrayList<>(List.of(args));
        FMLEnvironment.dist = players.remove("--client") ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(FMLEnvironment.dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                type.getDeclaredConstructor().newInstance();
                for (Map.Entry<ModConfig.Type, ForgeConfigSpec> config : ModLoadingContext.get().getConfigs().entrySet()) {
                    Path file = Path.of("config", mod.value() + "-" + config.getKey().name().toLowerCase(Locale.ROOT) + ".toml");
                    // A missing file leaves the defaults and is not written, whereas Forge creates
                    // the file with the defaults.
                    if (Files.exists(file)) {
                        config.getValue().setConfig(new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR));
                    }
                }
            }
        }
        // Posts the plain event with no config attached, whereas Forge posts a
        // ModConfigEvent.Loading carrying the loaded config.
        modBus.post(new ModConfigEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
        }
        ServerLifecycleHooks.handleServerStarting(new MinecraftServer(players));
    }

    /** The classes in the classpath entry, a folder or a jar, that holds META-INF/mods.toml. */
    private static List<Class<?>> modClasses() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URI descriptor = loader.getResource("META-INF/mods.toml").toURI();
        if (descriptor.getScheme().equals("jar")) {
            FileSystems.newFileSystem(descriptor, Map.of());
        }
        Path root = Path.of(descriptor).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (name.endsWith(".class")) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                }
            }
        }
        return classes;
    }
}
