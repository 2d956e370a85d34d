// Stand-in for the Bukkit API's Plugin: what bStats and the scheduler ask of a plugin.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    PluginDescriptionFile getDescription();

    Logger getLogger();
}
