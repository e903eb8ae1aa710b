// Stand-in for the host server's API.
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();

}
