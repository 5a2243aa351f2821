package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Stand-in of a plugin's configuration: the flat "key: value" lines of its config.yml. */
public class FileConfiguration {

    private final Map<String, String> values = new HashMap<>();

    /**
     * Reads only flat "key: value" lines and keeps any quotes in the value, while Bukkit parses
     * full YAML with nested dot paths.
     */
    public FileConfiguration(final InputStream in) throws IOException {
        if (in == null) return;
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            final int colon = line.indexOf(':');
            if (line.isBlank() || line.trim().startsWith("#") || colon < 0) continue;
            values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
    }

    public boolean contains(final String path) {
        return values.containsKey(path);
    }

    public String getString(final String path) {
        return values.get(path);
    }
}
