package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/** Stand-in of the base class of a plugin's main class: a name, a logger that prints to standard output, its config.yml. */
public abstract class JavaPlugin implements Plugin {

    /**
     * Until init, the class's simple name; Bukkit always takes the name from plugin.yml.
     */
    private String name = getClass().getSimpleName();
    private Logger logger;
    private FileConfiguration config;

    /** Called by the stand-in server with the name from plugin.yml before the plugin is enabled. */
    public final void init(final String name) {
        this.name = name;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger(name);
            logger.setUseParentHandlers(false);
            final ConsoleHandler handler = new ConsoleHandler() {
                {
                    setOutputStream(System.out);
                }
            };
            handler.setFormatter(new Formatter() {
                @Override
                public String format(final LogRecord record) {
                    return "[" + name + "] " + record.getMessage() + System.lineSeparator();
                }
            });
            logger.addHandler(handler);
        }
        return logger;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Reads only the jar's config.yml; Bukkit reads the data folder's copy, with the jar's
            // as defaults.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                config = new FileConfiguration(in);
            } catch (IOException exception) {
                throw new IllegalStateException("cannot read config.yml", exception);
            }
        }
        return config;
    }
}
