/* Stand-in for Forge's ForgeConfigSpec, not the real one: its values keep their defaults until a config file is loaded into it. */
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    /** Takes each value that the file holds with its default's type; the others keep their defaults. */
    public void setConfig(UnmodifiableConfig config) {
        values.forEach((path, value) -> {
            Object loaded = config.get(path);
            // A value of a mismatched type silently keeps the default, whereas Forge corrects the
            // file when it loads.
            if (loaded != null && loaded.getClass() == value.defaultValue.getClass()) {
                value.value = loaded;
            }
        });
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * The text is dropped here, whereas Forge keeps it for the next value defined.
         */
        public Builder comment(String comment) {
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(path, new ConfigValue<>(defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            values.put(path, value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private Object value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            return (T) value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }
}
