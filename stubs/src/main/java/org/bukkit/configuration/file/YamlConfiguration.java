// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            Map<?, ?> loaded = new Yaml().load(Files.readString(file.toPath()));
            if (loaded != null) loaded.forEach((key, value) -> config.set(String.valueOf(key), value));
        } catch (IOException e) {
            // Rethrows, where Bukkit logs read errors and returns an empty configuration.
            throw new UncheckedIOException(e);
        }
        return config;
    }
}
