/*
 * Does the work behind each API call and holds the state it needs: config, the shared theme,
 * per-player data, the SQLite ban store, the daily log, the cloud socket and a ring of tick times.
 * Most actions return the ReflexAPI passed to the constructor, so calls chain. A check reports
 * through handResult, which fires a cancellable event, updates violations, runs the punishment
 * command when a threshold is crossed and then hands back the cancel decision.
 */
package rip.reflex;

import java.io.*;
import java.net.Socket;
import java.util.*;
import java.util.concurrent.TimeUnit;

import me.flo.flogger.impl.DailyLogFilePublisher;
import me.flo.flogger.types.FlogLevel;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import rip.reflex.api.*;
import rip.reflex.api.db.*;
import rip.reflex.api.event.*;
import rip.reflex.util.db.SQLiteClient;
import rip.reflex.util.db.conf.DatabaseConfig;

public class ReflexAPIWrapper {

    public static final int NN_VERSION = 1, CLOUD_PROTOCOL_VERSION = 1;

    private final Reflex reflex;
    private final ReflexAPI api;
    // Opens the boxes that getPlayerData hands out.
    private final String guardKey = UUID.randomUUID().toString();
    private final SQLiteClient dbClient = new SQLiteClient();
    private final DataImpl dataImpl = new DataImpl();
    private final BanImpl banImpl;
    private final DailyLogFilePublisher logImpl;
    /**
     * The last 21 tick times in nanoseconds: 21 slots span 20 intervals, which is one second at
     * full speed.
     */
    private final long[] tickTimes = new long[21];
    private volatile int ticks;
    private Properties config;
    private Socket cloud;
    private BufferedReader cloudIn;
    private PrintWriter cloudOut;

    /**
     * Config loads first because database.file names the database; BanImpl is built after connect
     * because its constructor creates the table through the connection.
     */
    public ReflexAPIWrapper(Reflex reflex, ReflexAPI api) {
        this.reflex = reflex;
        this.api = api;
        reloadConfig();
        reloadTheme();
        dbClient.connect(new DatabaseConfig(new File(reflex.getDataFolder(), config.getProperty("database.file"))));
        banImpl = new BanImpl(dbClient);
        logImpl = new DailyLogFilePublisher(new File(reflex.getDataFolder(), "logs"));
    }

    private Properties load(String name) {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(new File(reflex.getDataFolder(), name))) {
            properties.load(reader);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return properties;
    }

    public Properties getConfig() {
        return config;
    }

    /**
     * Writes to slot ticks mod 21, then counts up: the 22nd call, at ticks 21, overwrites slot 0.
     */
    void tick() {
        tickTimes[ticks % tickTimes.length] = System.nanoTime();
        ticks++;
    }

    // Returns whether the checked action is to be cancelled.
    public boolean handResult(Player player, Cheat cheat, CheckResult result) {
        // One id is shared by the check event and any command event, so listeners can pair them.
        String violationId = UUID.randomUUID().toString();
        ReflexCheckEvent checkEvent = new ReflexCheckEvent(player, cheat, result, violationId);
        Bukkit.getPluginManager().callEvent(checkEvent);
        // A cancelled check event leaves violations unchanged, runs no command and does not cancel
        // the action.
        if (checkEvent.isCancelled()) return false;

        // The command runs only on the crossing: with limit 5, before 4 and mod 2 give after 6, so
        // it runs; the next result starts at 6 and does not. A negative mod lowers the count, so a
        // later rise can cross again.
        int before = getViolations(player, cheat), after = before + result.getViolationsMod();
        setViolations(player, cheat, after);
        // Without a punish.<cheat>.violations key there is no punishment; a non-numeric value
        // throws NumberFormatException.
        String limit = config.getProperty("punish." + cheat + ".violations");
        if (limit != null && before < Integer.parseInt(limit) && after >= Integer.parseInt(limit)) {
            // A limit needs its punish.<cheat> command, or replace runs on null; %player% becomes
            // the player's name.
            String command = config.getProperty("punish." + cheat).replace("%player%", player.getName());
            ReflexCommandEvent commandEvent = new ReflexCommandEvent(player, cheat, command, violationId);
            Bukkit.getPluginManager().callEvent(commandEvent);
            // Listeners may rewrite the command; the console runs the final text unless the event
            // was cancelled.
            if (!commandEvent.isCancelled()) Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commandEvent.getCommand());
        }
        return result.shouldCancel();
    }

    /**
     * Tells whether s equals guardKey: the fixed nonzero value if it does, 0 otherwise.
     */
    public int _i(String s) {
        return guardKey.equals(s) ? -1546460115 : 0;
    }

    public String memoryDump() {
        long[] memory = getMemory();
        return String.format("Used: %d MB%nFree: %d MB%nTotal: %d MB%nMax: %d MB%nPlayer data: %d bytes for %d players", memory[0] >> 20,
                memory[1] >> 20, memory[2] >> 20, memory[3] >> 20, getMemoryUsedEstimate(), dataImpl.getAll().size());
    }

    public long[] getMemory() {
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.freeMemory(), total = runtime.totalMemory();
        return new long[] {total - free, free, total, runtime.maxMemory()};
    }

    /**
     * The Java-serialised size of a snapshot of all records; transient permissions are left out
     * and stream headers count, so this is not heap size.
     */
    public long getMemoryUsedEstimate() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(dataImpl.getAll()));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return bytes.size();
    }

    public ReflexAPI allowHacking(Player p, Cheat cheat, boolean allow) {
        if (allow) dataImpl.get(p).allowedCheats.add(cheat);
        else dataImpl.get(p).allowedCheats.remove(cheat);
        return api;
    }

    public boolean canBypass(Player p, Cheat cheat) {
        PlayerData data = dataImpl.get(p);
        // An allowance wins first. Otherwise each permission node's answer is cached per player,
        // so a later permission change shows only after reloadPermissionCaches or reset. The node
        // is security.bypass. plus the lower-case enum name, e.g. security.bypass.speed.
        return data.allowedCheats.contains(cheat) || data.permissions.computeIfAbsent("security.bypass." + cheat.name().toLowerCase(), p::hasPermission);
    }

    /**
     * Gives to exactly from's entries and empties from: from {KillAura=3} and to {Speed=1} end as
     * {} and {KillAura=3}. Passing one player twice clears the shared map first, so it ends empty.
     */
    private <V> ReflexAPI move(Map<Cheat, V> from, Map<Cheat, V> to) {
        to.clear();
        to.putAll(from);
        from.clear();
        return api;
    }

    public ReflexAPI transferViolations(Player from, Player to) {
        return move(dataImpl.get(from).violations, dataImpl.get(to).violations);
    }

    public ReflexAPI transferHeuristicsData(Player from, Player to) {
        return move(dataImpl.get(from).heuristics, dataImpl.get(to).heuristics);
    }

    public ReflexPlayerData getPlayerData(Player p) {
        return new ReflexPlayerData(dataImpl.get(p));
    }

    public ReflexAPI setPlayerData(Player p, ReflexPlayerData data) {
        // The box is opened with this wrapper's guardKey, which is random per instance; the map
        // refuses null, so a null from tpd makes put throw NullPointerException.
        dataImpl.set(p, (PlayerData) data.tpd(guardKey, 0));
        return api;
    }

    public double getTps() {
        int count = ticks;
        // Fewer than 21 samples reads as 20. Otherwise newest minus oldest slot spans 20 ticks:
        // 1.25e9 ns gives 20 * 1e9 / 1.25e9 = 16, and shorter spans are capped at 20.
        if (count < tickTimes.length) return 20;
        long elapsed = tickTimes[(count - 1) % tickTimes.length] - tickTimes[count % tickTimes.length];
        return Math.min(20, 20 * 1e9 / elapsed);
    }

    public int getPing(Player player) {
        return player.getPing();
    }

    public String getMCBrand(Player player) {
        return player.getClientBrandName();
    }

    public String getClientLocale(Player player) {
        return player.getLocale();
    }

    public int getProtocolVersion(Player player) {
        return player.getProtocolVersion();
    }

    public int getLagPoints(Player player) {
        // Whole 50 ms ticks of ping, rounded down: 250 ms gives 5 and 249 gives 4.
        return player.getPing() / 50;
    }

    public String getLagStatus(Player player) {
        // lag.threshold must be an integer; points at or below it read as stable.
        return translateAndFormat(getLagPoints(player) <= Integer.parseInt(config.getProperty("lag.threshold")) ? "lag.stable" : "lag.lagging");
    }

    public int getViolations(Player player, Cheat cheat) {
        return dataImpl.get(player).violations.getOrDefault(cheat, 0);
    }

    public ReflexAPI setViolations(Player player, Cheat cheat, int violations) {
        dataImpl.get(player).violations.put(cheat, violations);
        return api;
    }

    public BanInfo getBanInfo(Player player) {
        return banImpl.getBanInfo(player.getUniqueId());
    }

    /**
     * Shortens every active ban for the UUID so that it ends now.
     */
    public ReflexAPI unbanPlayer(Player player) {
        banImpl.unban(player.getUniqueId());
        return api;
    }

    public ReflexAPI banPlayer(Player player, String message, long banTime, TimeUnit timeUnit) {
        banImpl.ban(player.getUniqueId(), message, timeUnit.toMillis(banTime));
        player.kickPlayer(message);
        return api;
    }

    public boolean isPlayerBanned(Player player) {
        // Identity comparison works because BanImpl returns the NOT_BANNED constant when no active
        // row exists.
        return getBanInfo(player) != BanInfo.NOT_BANNED;
    }

    public ReflexAPI log(FlogLevel lvl, String message) {
        if (isComponentEnabled("logging")) logImpl.publish(lvl, message);
        return api;
    }

    public int getBanCount() {
        return banImpl.countSince(0);
    }

    public int getBanCountIn(TimeUnit unit, long time) {
        return banImpl.countSince(System.currentTimeMillis() - unit.toMillis(time));
    }

    public BanImpl getBanImpl() {
        return banImpl;
    }

    public DatabaseClient getDBClient() {
        return dbClient;
    }

    public DailyLogFilePublisher getLogImpl() {
        return logImpl;
    }

    public DataImpl getDataImpl() {
        return dataImpl;
    }

    public boolean isCheckEnabled(Cheat c) {
        // Checks default to on: only the exact text false turns one off, so a missing key or False
        // leaves it on.
        return !"false".equals(config.getProperty("checks." + c));
    }

    public boolean isCheckDisabled(Cheat c) {
        return !isCheckEnabled(c);
    }

    private ReflexAPI set(String key, boolean value) {
        // Changes the in-memory config only; nothing is written to the file, so reloadConfig drops
        // the change.
        config.setProperty(key, String.valueOf(value));
        return api;
    }

    public ReflexAPI enableCheck(Cheat c) {
        return set("checks." + c, true);
    }

    public ReflexAPI disableCheck(Cheat c) {
        return set("checks." + c, false);
    }

    public ReflexAPI toggleCheck(Cheat c) {
        return set("checks." + c, isCheckDisabled(c));
    }

    public ReflexAPI enableComponent(String name) {
        return set("components." + name, true);
    }

    public ReflexAPI disableComponent(String name) {
        return set("components." + name, false);
    }

    public boolean isComponentEnabled(String name) {
        // Components default to off, unlike checks: only the exact text true turns one on.
        return "true".equals(config.getProperty("components." + name));
    }

    public boolean isComponentDisabled(String name) {
        return !isComponentEnabled(name);
    }

    public ReflexAPI reset(Player p) {
        dataImpl.set(p, new PlayerData());
        return api;
    }

    public ReflexAPI reloadConfig() {
        config = load("config.properties");
        return api;
    }

    public ReflexAPI reloadPermissionCaches() {
        dataImpl.getAll().forEach(data -> data.permissions.clear());
        return api;
    }

    public ReflexAPI reloadTheme() {
        // The theme map is static in ReflexAPI and shared; clearing it first removes keys that the
        // file no longer has.
        ReflexAPI.theme.clear();
        load("theme.properties").forEach((key, value) -> ReflexAPI.theme.put((String) key, (String) value));
        return api;
    }

    public ReflexAPI reloadAll() {
        reloadConfig();
        reloadPermissionCaches();
        return reloadTheme();
    }

    public String translateThemeString(String key) {
        return ReflexAPI.theme.getOrDefault(key, key);
    }

    public String translateAndFormat(String key) {
        return translateAndFormat("", key);
    }

    public String translateAndFormat(String prefix, String key) {
        // The prefix is not looked up but is colour-converted too: & before 0-9, a-f, k-o or r in
        // either case becomes the section sign, so &lchanged gives §lchanged, while &z stays as it
        // is.
        return (prefix + translateThemeString(key)).replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }

    public boolean isConnectedToCloud() {
        return cloud != null && !cloud.isClosed();
    }

    public ReflexAPI connectToCloud(String key) {
        // Handshake: one line "<protocol version> <key>" goes out and one line comes back; only OK
        // keeps the socket. A closed stream reads as null and counts as a refusal. Network errors
        // are logged rather than thrown, so callers check isConnectedToCloud.
        try {
            Socket socket = new Socket(config.getProperty("cloud.host"), Integer.parseInt(config.getProperty("cloud.port")));
            cloudIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            cloudOut = new PrintWriter(socket.getOutputStream(), true);
            cloudOut.println(CLOUD_PROTOCOL_VERSION + " " + key);
            String answer = cloudIn.readLine();
            if ("OK".equals(answer)) {
                cloud = socket;
            } else {
                socket.close();
                reflex.info("The cloud refused the connection: " + answer);
            }
        } catch (IOException exception) {
            reflex.info("Could not reach the cloud: " + exception);
        }
        return api;
    }

    public int getPingToCloud() {
        // Returns -1 when not connected or when the read fails; otherwise the milliseconds for one
        // PING line and any single reply line, and readLine blocks until that line arrives.
        if (!isConnectedToCloud()) return -1;
        long start = System.currentTimeMillis();
        cloudOut.println("PING");
        try {
            cloudIn.readLine();
        } catch (IOException exception) {
            return -1;
        }
        return (int) (System.currentTimeMillis() - start);
    }

    public String reflexVersion() {
        return reflex.getDescription().getVersion();
    }

    public int nnVersion() {
        return NN_VERSION;
    }

    public int apiVersion() {
        return ReflexAPI.API_VERSION;
    }

    public int cloudProtocolVersion() {
        return CLOUD_PROTOCOL_VERSION;
    }

    public String getReflexPrefix() {
        return translateAndFormat("prefix");
    }

}
