/*
 * Flags horizontal moves longer than speed.max blocks, skipping players when the check is off or
 * when they may bypass. Each flagged move reports a violation modifier equal to the updated streak
 * count and asks handResult whether to cancel the move.
 */
package rip.reflex.check;

import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerMoveEvent;

import rip.reflex.*;
import rip.reflex.api.*;

// Heuristics count too-fast moves: one more for each, one less for any other, never below 0.
public class SpeedCheck implements Listener {

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        ReflexAPIWrapper wrapper = Reflex.getApiWrapper();
        Player player = event.getPlayer();
        if (wrapper.isCheckDisabled(Cheat.Speed) || wrapper.canBypass(player, Cheat.Speed)) return;

        double distance = Math.hypot(event.getTo().getX() - event.getFrom().getX(), event.getTo().getZ() - event.getFrom().getZ());
        boolean tooFast = distance > Double.parseDouble(wrapper.getConfig().getProperty("speed.max"));
        Map<Cheat, Double> heuristics = wrapper.getDataImpl().get(player).heuristics;
        double count = Math.max(0, heuristics.getOrDefault(Cheat.Speed, 0.0) + (tooFast ? 1 : -1));
        heuristics.put(Cheat.Speed, count);

        // Three flagged moves in a row report mods 1, 2 and 3, six violations in all; the streak
        // updates even when the check event is cancelled.
        if (tooFast && wrapper.handResult(player, Cheat.Speed, new CheckResult().setMod((int) count).cancel())) {
            event.setCancelled(true);
        }
    }

}
