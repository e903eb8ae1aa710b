// Stand-in for the host server's API.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {

    private static final PluginManager pluginManager = new PluginManager();
    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final CommandSender console = new CommandSender() {
    };

    public static PluginManager getPluginManager() { return pluginManager; }

    public static BukkitScheduler getScheduler() { return scheduler; }

    public static CommandSender getConsoleSender() { return console; }

    /**
     * Bukkit runs the command; this stub only prints it and always returns true.
     */
    public static boolean dispatchCommand(CommandSender sender, String command) {
        System.out.println("Console issued server command: /" + command);
        return true;
    }

}
