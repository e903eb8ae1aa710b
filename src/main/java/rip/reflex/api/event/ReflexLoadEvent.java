/*
 * A Bukkit event carrying the plug-in version and the API version. Bukkit needs both the static
 * getHandlerList and getHandlers, which here return one shared list, to register and call
 * listeners for this event type.
 */
package rip.reflex.api.event;

import org.bukkit.event.*;

public class ReflexLoadEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final String version;
    private final int apiVersion;

    public ReflexLoadEvent(String version, int apiVersion) {
        this.version = version;
        this.apiVersion = apiVersion;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public String getVersion() {
        return version;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

}
