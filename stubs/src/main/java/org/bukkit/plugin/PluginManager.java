// Stand-in for the host server's API.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;

import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        try {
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

    public void callEvent(Event event) { event.getHandlers().forEach(handler -> handler.accept(event)); }

    // Takes a plug-in jar, or a folder laid out like one.
    public JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile();
        description.load(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.init(description);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) { plugin.onEnable(); }

    public void disablePlugin(JavaPlugin plugin) { plugin.onDisable(); }

}
