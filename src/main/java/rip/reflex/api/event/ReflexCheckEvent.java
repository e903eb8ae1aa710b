/*
 * Bukkit event reporting one check's outcome for a player, with the cheat, result and violation id
 * fixed at construction. Listeners can cancel it through the cancelled flag. The static handler
 * list is shared by every instance, because Bukkit expects getHandlerList and getHandlers to
 * return the same list.
 */
package rip.reflex.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public class ReflexCheckEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private final Cheat cheat;
    private final String violationId;
    private final CheckResult result;
    /**
     * Starts false, so the event stays uncancelled unless a listener sets it.
     */
    private boolean cancelled;

    public ReflexCheckEvent(Player player, Cheat cheat, CheckResult result, String violationId) {
        this.player = player;
        this.cheat = cheat;
        this.result = result;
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

    public CheckResult getResult() {
        return result;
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
