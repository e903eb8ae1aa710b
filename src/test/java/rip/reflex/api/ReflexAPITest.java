/*
 * JUnit 5 tests that drive the plug-in through ReflexAPI on the stub server. enable loads and
 * enables the plug-in once, so the load event is the first entry in seen. All tests share that
 * plug-in, its config, theme and ban database, and the seen list, which is never cleared, so each
 * test uses its own player names and puts back any config it changes.
 */
package rip.reflex.api;

import static org.junit.jupiter.api.Assertions.*;
import static rip.reflex.api.Cheat.*;

import java.io.*;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;

import me.flo.flogger.types.FlogLevel;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.*;

import rip.reflex.*;
import rip.reflex.api.event.*;
import rip.reflex.util.db.SQLiteClient;
import rip.reflex.util.db.conf.DatabaseConfig;
import stubs.CloudServer;

// Also a plug-in: notes events, cancels Ghost's checks and Pardoned's commands, changes commands.
public class ReflexAPITest implements Listener {

    static final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * The id of the latest check event; each command event compares its own id against it.
     */
    static String checkId;
    static ReflexAPI api;

    @EventHandler
    public void onLoad(ReflexLoadEvent event) {
        seen.add("load " + event.getVersion() + " " + event.getApiVersion());
    }

    @EventHandler
    public void onCheck(ReflexCheckEvent event) {
        seen.add("check " + event.getPlayer().getName());
        checkId = event.getViolationId();
        event.setCancelled(event.getPlayer().getName().equals("Ghost"));
    }

    @EventHandler
    public void onCommand(ReflexCommandEvent event) {
        seen.add("command " + event.getPlayer().getName() + " " + event.getViolationId().equals(checkId));
        event.setCommand(event.getCommand() + " by the other plug-in");
        event.setCancelled(event.getPlayer().getName().equals("Pardoned"));
    }

    // Enables the plug-in as stubs.Server does, with the other plug-in listening first.
    @BeforeAll
    static void enable() throws Exception {
        JavaPlugin plugin = Bukkit.getPluginManager().loadPlugin(new File("target/classes"));
        Bukkit.getPluginManager().registerEvents(new ReflexAPITest(), plugin);
        Bukkit.getPluginManager().enablePlugin(plugin);
        api = ReflexAPIProvider.getAPI();
    }

    @Test
    void startRefusalsSettingsAndTheme() {
        assertEquals("load 1.0.0 6", seen.get(0));
        assertEquals("1.0.0 6", api.reflexVersion() + " " + api.apiVersion());
        assertThrows(IllegalStateException.class, new ReflexAPI(Reflex.getReflex())::getTps);
        ReflexAPIWrapper wrapper = Reflex.getApiWrapper();
        Reflex.setApiWrapper(null);
        assertThrows(IllegalStateException.class, api::getTps);
        Reflex.setApiWrapper(wrapper);
        // disableCheck only changes memory, so reloadConfig brings KillAura back; the theme edit
        // survives because reloadConfig leaves the theme alone.
        api.disableCheck(KillAura).getTheme().put("prefix", "&lchanged");
        assertTrue(api.reloadConfig().isCheckEnabled(KillAura));
        assertEquals("\u00a7lchanged", api.getReflexPrefix());
        // reloadAll restores the theme from its file, so lag.lagging converts to §cLagging; &z is
        // not a colour code and is left as it is.
        assertEquals("&z\u00a7cLagging no.key", api.reloadAll().translateAndFormat("&z", "lag.lagging") + " " + api.translateThemeString("no.key"));
    }

    @Test
    void serverConnectionAndMemory() {
        Player steve = new Player("Steve");
        steve.ping = 250;
        assertEquals("5 en_us vanilla 763 \u00a7cLagging", api.getLagPoints(steve) + " " + api.getClientLocale(steve) + " "
                + api.getMCBrand(steve) + " " + api.getProtocolVersion(steve) + " " + api.getLagStatus(steve));
        // 200 ms is 4 points, so lag.threshold must be 4: 4 counts as stable and 5 as lagging.
        steve.ping = 200;
        assertEquals("\u00a7aStable", api.getLagStatus(steve));
        assertTrue(api.getTps() > 15 && api.getTps() <= 20 && api.getMemory()[2] <= api.getMemory()[3]);
    }

    @Test
    void playerDataTransferResetBoxAndBypass() {
        Player from = new Player("Alex"), to = new Player("Sam");
        long estimate = api.getMemoryUsedEstimate();
        // After the transfer Sam has the 3 KillAura violations and Alex has 0, so the difference
        // is 3.
        assertEquals(3, api.setViolations(from, KillAura, 3).transfer(from, to).getViolations(to, KillAura) - api.getViolations(from, KillAura));
        assertTrue(api.getMemoryUsedEstimate() > estimate && api.memoryDump().endsWith(api.getDataImpl().getAll().size() + " players"));
        ReflexPlayerData box = api.getPlayerData(to);
        assertNull(box.tpd("any other key", 0));
        assertEquals(0, api.reset(to).getViolations(to, KillAura));
        // The box still holds the record taken before reset, so putting it back restores Sam's 3.
        assertEquals(3, api.setPlayerData(to, box).getViolations(to, KillAura));
        Player lee = new Player("Lee");
        assertTrue(api.allowHacking(lee, Speed, true).canBypass(lee, Speed));
        assertFalse(api.allowHacking(lee, Speed, false).canBypass(lee, Speed));
        lee.permissions.add("security.bypass.speed");
        // The earlier false answer is cached, so the new permission counts only after the caches
        // are cleared.
        assertFalse(api.canBypass(lee, Speed));
        assertTrue(api.reloadPermissionCaches().canBypass(lee, Speed));
    }

    @Test
    void bansRunOutEndAndCount() throws Exception {
        Player bob = new Player("Bob"), eve = new Player("Eve");
        int count = api.getBanCount();
        api.banPlayer(bob, "Cheating", 1, TimeUnit.HOURS).banPlayer(eve, "Short", 50, TimeUnit.MILLISECONDS);
        // This is long enough for Eve's 50 ms ban to lapse while Bob's hour remains.
        Thread.sleep(400);
        assertEquals("Cheating false", api.getBanInfo(bob).getMessage() + " " + api.isPlayerBanned(eve));
        assertFalse(api.unbanPlayer(bob).isPlayerBanned(bob));
        api.banPlayer(new Player("Late"), "Long", 1, TimeUnit.DAYS);
        // Three new rows, since lifted and lapsed bans still count; only Late's ban started in the
        // last 200 ms, while the others started over 400 ms ago.
        assertEquals(count + 3 + " 1", api.getBanCount() + " " + api.getBanCountIn(TimeUnit.MILLISECONDS, 200));
        DatabaseConfig unopenable = new DatabaseConfig(new File("no/such/folder/bans.db"));
        assertNotNull(assertThrows(RuntimeException.class, () -> new SQLiteClient().connect(unopenable)).getCause());
    }

    @Test
    void banOnJoinAndLoggingFollowComponents() throws Exception {
        Player mallory = new Player("Mallory");
        // Mallory is banned and kicked, bans are turned off, first is logged while logging is
        // still on, and then logging is turned off, all in memory.
        api.banPlayer(mallory, "Banned", 1, TimeUnit.HOURS).disableComponent("bans").log(FlogLevel.WARN, "first").disableComponent("logging");
        mallory.join();
        assertTrue(mallory.isOnline() && api.log(FlogLevel.WARN, "second").isComponentDisabled("bans"));
        mallory.join();
        String log = Files.readString(new File(Reflex.getReflex().getDataFolder(), "logs/" + LocalDate.now() + ".log").toPath());
        assertTrue(log.contains("[WARN] first") && !log.contains("second") && mallory.isOnline());
        // Reloading restores the file's component settings with bans on, so the next join kicks
        // Mallory.
        api.reloadConfig();
        mallory.join();
        assertFalse(mallory.isOnline());
    }

    @Test
    void speedCheckFlagsHoldsBackOrLetsThrough() {
        Player racer = new Player("Racer"), ghost = new Player("Ghost"), quick = new Player("Quick");
        // Racer's first step is about 0.85 blocks and passes; the next, from (0.6, 0.6) to (3, 0),
        // is about 2.47 blocks and is held back. Ghost's flagged step goes through because the
        // listener cancels its check event.
        assertTrue(racer.move(0.6, 64, 0.6) && !racer.move(3, 64, 0) && ghost.move(3, 64, 0));
        assertEquals("1 0", api.getViolations(racer, Speed) + " " + api.getViolations(ghost, Speed));
        assertTrue(api.toggleCheck(Speed).isCheckDisabled(Speed) && quick.move(3, 64, 0));
        quick.permissions.add("security.bypass.speed");
        // Quick's permission cache is still empty, because the disabled check returned before
        // canBypass, so the bypass permission is seen at once and no check event fires.
        assertTrue(api.enableCheck(Speed).isCheckEnabled(Speed) && quick.move(6, 64, 0));
        assertTrue(seen.containsAll(List.of("check Racer", "check Ghost")) && !seen.contains("check Quick"));
    }

    @Test
    void crossingThresholdDispatchesTheListenersCommandOnce() {
        Player sprinter = new Player("Sprinter"), pardoned = new Player("Pardoned");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed, true));
        // Every flagged move is cancelled, so each player stays at the start and all five moves
        // are 3 blocks long, with mods 1 to 5 summing to 15.
        for (int i = 0; i < 5; i++) {
            sprinter.move(3, 64, 0);
            pardoned.move(3, 64, 0);
        }
        System.setOut(console);
        // Two matching command events in total: one crossing per player, each carrying the id of
        // the check that caused it.
        assertEquals(2, Collections.frequency(seen, "command Sprinter true") + Collections.frequency(seen, "command Pardoned true"));
        // This is the punish command with the listener's suffix, as printed by the stub console's
        // dispatch.
        assertTrue(printed.toString().contains("/kick Sprinter Moving too fast by the other plug-in"));
        assertFalse(printed.toString().contains("/kick Pardoned"));
    }

    @Test
    void correctNameAndCheckResultRules() {
        assertEquals("KillAura", Cheat.correctName("  kILLaura "));
        assertThrows(NoSuchElementException.class, () -> Cheat.correctName("Fly"));
        CheckResult result = new CheckResult().addTag("reach").addTag("reach");
        assertTrue(result.getTags().size() == 1 && result.setMod(-1).isCheckPassed() && result.setMod(1).isCheckFailed());
    }

    @Test
    void refusingOrUnreachableCloudLeavesNotConnected() throws Exception {
        Reflex.getApiWrapper().getConfig().setProperty("cloud.port", "25599");
        assertFalse(api.connectToCloud("any key").isConnectedToCloud());
        ForkJoinPool.commonPool().submit(() -> {
            CloudServer.main(new String[] {"25599"});
            return null;
        });
        Thread.sleep(500);
        // The stub cloud server is now listening but does not answer OK for this key, so the
        // socket is closed.
        assertFalse(api.connectToCloud("any key").isConnectedToCloud());
        assertEquals(-1, api.reloadConfig().getPingToCloud());
    }

}
