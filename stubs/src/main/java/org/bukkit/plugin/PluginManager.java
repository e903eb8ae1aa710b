// Stand-in for the host server's API.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;

import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private ClassLoader loader = getClass().getClassLoader();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        try {
            // Only public methods count here, and without Bukkit's priorities handlers run in
            // registration order.
            for (Method method : listener.getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class)) continue;
                ((HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null)).add(event -> {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException exception) {
                        throw new RuntimeException(exception);
                    }
                });
            }
        } catch (ReflectiveOperationException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * A throwing handler isn't caught and logged as in Bukkit; it ends the call.
     */
    public void callEvent(Event event) { event.getHandlers().forEach(handler -> handler.accept(event)); }

    // A jar or a folder; it sees the classes of the plug-ins loaded before.
    public JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader plugin = new URLClassLoader(new URL[] {jar.toURI().toURL()}, loader);
        PluginDescriptionFile description = new PluginDescriptionFile();
        description.load(plugin.findResource("plugin.yml").openStream());
        loader = plugin;
        JavaPlugin main = (JavaPlugin) plugin.loadClass(description.getMain()).getConstructor().newInstance();
        main.init(description);
        return main;
    }

    public void enablePlugin(JavaPlugin plugin) { plugin.onEnable(); }

    public void disablePlugin(JavaPlugin plugin) { plugin.onDisable(); }

}
