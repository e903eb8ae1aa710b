// Stand-in for the host server: runs the plug-in jars given until "stop" or end of input.
package stubs;

import java.io.File;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    public static void main(String[] args) throws Exception {
        PluginManager manager = Bukkit.getPluginManager();
        List<JavaPlugin> plugins = new ArrayList<>();
        for (String jar : args) plugins.add(manager.loadPlugin(new File(jar)));
        plugins.forEach(manager::enablePlugin);
        Scanner console = new Scanner(System.in);
        while (console.hasNextLine() && !console.nextLine().trim().equals("stop")) ;
        plugins.forEach(manager::disablePlugin);
        System.exit(0);
    }

}
