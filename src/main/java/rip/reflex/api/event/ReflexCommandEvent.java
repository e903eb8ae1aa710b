/*
 * Cancellable Bukkit event carrying a command string linked to a player, cheat and violation id.
 * Unlike the other fields, listeners can replace the command through setCommand.
 */
package rip.reflex.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import rip.reflex.api.Cheat;

public class ReflexCommandEvent extends Event implements Cancellable {

    /**
     * A single list serves all instances; Bukkit requires getHandlerList and getHandlers to return
     * this same object.
     */
    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private final Cheat cheat;
    private final String violationId;
    /**
     * Left non-final so setCommand can overwrite it after construction.
     */
    private String command;
    /**
     * Defaults to false until a listener calls setCancelled.
     */
    private boolean cancelled;

    public ReflexCommandEvent(Player player, Cheat cheat, String command, String violationId) {
        this.player = player;
        this.cheat = cheat;
        this.command = command;
        this.violationId = violationId;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Player getPlayer() {
        return player;
    }

    public Cheat getCheat() {
        return cheat;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getViolationId() {
        return violationId;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

}
