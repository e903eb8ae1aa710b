// Stand-in for the host server's API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private PluginDescriptionFile description;

    // Called by the plugin manager that loads the plug-in.
    public void init(PluginDescriptionFile description) { this.description = description; }

    public PluginDescriptionFile getDescription() { return description; }

    public File getDataFolder() { return new File("plugins", description.getName()); }

    public Logger getLogger() { return Logger.getLogger(description.getName()); }

    /**
     * A missing resource isn't rejected up front as in Bukkit, which throws
     * IllegalArgumentException; here Files.copy gets null.
     */
    public void saveResource(String path, boolean replace) {
        File file = new File(getDataFolder(), path);
        getDataFolder().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/" + path)) {
            if (replace) file.delete();
            if (!file.exists()) Files.copy(in, file.toPath());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

}
