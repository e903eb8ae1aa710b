// Stand-in for the host server's API: the handlers of one event class, in order.
package org.bukkit.event;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class HandlerList extends CopyOnWriteArrayList<Consumer<Event>> {
}
