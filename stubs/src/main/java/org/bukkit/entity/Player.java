// Stand-in for the host server's player: the host sets its fields; join and move fire events.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.event.player.*;

public class Player {

    public final Set<String> permissions = new HashSet<>();
    public int ping, protocolVersion = 763;
    public String locale = "en_us", clientBrandName = "vanilla";
    private final String name;
    private Location location = new Location(0, 64, 0);
    private boolean online;

    public Player(String name) { this.name = name; }

    public String getName() { return name; }

    /**
     * Bukkit's Player is an interface whose UUID comes from the server; this stub hashes the bare
     * name, so same-named players share records and bans.
     */
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }

    public int getPing() { return ping; }

    public String getLocale() { return locale; }

    public String getClientBrandName() { return clientBrandName; }

    public int getProtocolVersion() { return protocolVersion; }

    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public void kickPlayer(String message) {
        System.out.println(name + " was kicked: " + message);
        online = false;
    }

    public boolean isOnline() { return online; }

    public void join() {
        online = true;
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(this));
    }

    // False when a listener cancelled the move.
    public boolean move(double x, double y, double z) {
        PlayerMoveEvent event = new PlayerMoveEvent(this, location, new Location(x, y, z));
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) location = event.getTo();
        return !event.isCancelled();
    }

}
