// Stand-in for the Bukkit API's Command: the command that executors and tab completers are handed.
package org.bukkit.command;

public abstract class Command {
}
