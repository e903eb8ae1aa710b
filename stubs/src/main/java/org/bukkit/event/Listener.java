// Stand-in for the host server's API.
package org.bukkit.event;

public interface Listener {
}
