/*
 * Creates the single ReflexAPI, installs it inside the wrapper on Reflex, and hands it out through
 * getAPI; init may run only once.
 */
package rip.reflex.api;

import org.bukkit.Bukkit;

import rip.reflex.Reflex;
import rip.reflex.ReflexAPIWrapper;
import rip.reflex.api.event.ReflexLoadEvent;

public class ReflexAPIProvider {

    private static ReflexAPI api  = null;
    private static boolean   init = false;

    public static ReflexAPI getAPI() {
        if (!init || api == null) throw new IllegalStateException("Reflex API has not been initialized yet!");
        return api;
    }

    public static void init(Reflex reflex) {
        if (init) {
            throw new IllegalStateException("Cannot initialize Reflex API twice!");
        } else {
            // The assignment inside the argument stores the API and hands it to the wrapper in one
            // step. init is set before the event fires, so ReflexLoadEvent listeners can already
            // call getAPI.
            Reflex.setApiWrapper(new ReflexAPIWrapper(reflex, api = new ReflexAPI(reflex)));
            init = true;
            Bukkit.getPluginManager().callEvent(new ReflexLoadEvent(Reflex.getReflex().getDescription().getVersion(), ReflexAPI.API_VERSION));
            Reflex.getReflex().info("Reflex API v" + ReflexAPI.API_VERSION + " has been loaded.");
        }
    }

}
