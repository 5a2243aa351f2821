package org.bukkit.plugin;

import java.util.logging.Logger;

/** Stand-in of a loaded plugin as the server sees it. */
public interface Plugin {

    String getName();

    Logger getLogger();
}
