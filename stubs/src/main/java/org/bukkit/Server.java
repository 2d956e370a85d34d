// Stand-in for the Bukkit API's Server: what the plugin and bStats ask of the server.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    List<World> getWorlds();

    ConsoleCommandSender getConsoleSender();

    BukkitScheduler getScheduler();

    String getName();

    String getVersion();

    boolean getOnlineMode();

    Collection<?> getOnlinePlayers();
}
