/*
 * Plug-in entry point: enabling copies the default properties files, initialises the API,
 * registers the join handler and the speed check, and runs the wrapper's tick every server tick;
 * disabling disconnects the database. A joining player with an active ban is kicked unless the
 * bans component is off.
 */
package rip.reflex;

import org.bukkit.Bukkit;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import rip.reflex.api.*;
import rip.reflex.check.SpeedCheck;

public class Reflex extends JavaPlugin implements Listener {

    private static Reflex reflex;
    private static ReflexAPIWrapper apiWrapper;

    public static Reflex getReflex() {
        return reflex;
    }

    public static ReflexAPIWrapper getApiWrapper() {
        return apiWrapper;
    }

    public static void setApiWrapper(ReflexAPIWrapper wrapper) {
        apiWrapper = wrapper;
    }

    public void info(String message) {
        getLogger().info(message);
    }

    @Override
    public void onEnable() {
        reflex = this;
        saveResource("config.properties", false);
        saveResource("theme.properties", false);
        ReflexAPIProvider.init(this);
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(new SpeedCheck(), this);
        // Taking apiWrapper::tick on a null wrapper throws, so the wrapper must be set by now; a
        // one-tick delay and period give getTps one sample per tick.
        Bukkit.getScheduler().runTaskTimer(this, apiWrapper::tick, 1, 1);
    }

    @Override
    public void onDisable() {
        apiWrapper.getDBClient().disconnect();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (apiWrapper.isComponentDisabled("bans")) return;
        BanInfo ban = apiWrapper.getBanInfo(event.getPlayer());
        if (ban != BanInfo.NOT_BANNED) event.getPlayer().kickPlayer(ban.getMessage());
    }

}
