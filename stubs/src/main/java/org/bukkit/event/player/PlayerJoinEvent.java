// Stand-in for the host server's API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.*;

/**
 * Unlike Bukkit's event, it keeps no join message to get or set.
 */
public class PlayerJoinEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final Player player;

    public PlayerJoinEvent(Player player) { this.player = player; }

    public static HandlerList getHandlerList() { return handlers; }

    public Player getPlayer() { return player; }

    @Override
    public HandlerList getHandlers() { return handlers; }

}
