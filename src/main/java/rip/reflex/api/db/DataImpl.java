/*
 * Maps each player's UUID to their PlayerData in a concurrent map; get creates an empty record on
 * first use, so it never returns null, and getAll returns the map's live values view.
 */
package rip.reflex.api.db;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class DataImpl {

    private final Map<UUID, PlayerData> data = new ConcurrentHashMap<>();

    public PlayerData get(Player player) {
        return data.computeIfAbsent(player.getUniqueId(), uuid -> new PlayerData());
    }

    public void set(Player player, PlayerData playerData) {
        data.put(player.getUniqueId(), playerData);
    }

    public Collection<PlayerData> getAll() {
        return data.values();
    }

}
