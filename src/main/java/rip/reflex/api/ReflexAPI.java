/*
 * Public facade over the API wrapper installed on Reflex: nearly every method first runs
 * checkUsable, then forwards its arguments to that wrapper and returns its result unchanged. Only
 * the first instance ever constructed is usable, because a static flag is set during construction
 * and each later instance marks itself unusable. Calls also fail until ReflexAPIProvider has
 * installed the wrapper, so provider init must come before any use. The theme map is the one piece
 * of state held here, and all instances share it.
 */
package rip.reflex.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.flo.flogger.impl.DailyLogFilePublisher;
import me.flo.flogger.types.FlogLevel;

import org.bukkit.entity.Player;

import rip.reflex.Reflex;
import rip.reflex.api.db.BanImpl;
import rip.reflex.api.db.DataImpl;
import rip.reflex.api.db.DatabaseClient;
import rip.reflex.util.misc.Validate;

public class ReflexAPI {

    /**
     * Compile-time constant, so code built against this class gets its own inlined copy; it is
     * also the version sent in ReflexLoadEvent and written to the startup log.
     */
    public static final int API_VERSION = 6;

    /**
     * Static and never reset here, so after the first construction every further ReflexAPI in the
     * same class loader is unusable.
     */
    private static boolean init = false;

    /**
     * Public, static and mutable: one map shared by every instance. As a ConcurrentHashMap, it
     * rejects null keys and values.
     */
    public static Map<String, String> theme = new ConcurrentHashMap<>();

    private final Reflex reflex;
    /**
     * Set to false only in the constructor of a second instance, and read on every call by
     * checkUsable.
     */
    private boolean usable = true;

    /**
     * Package-private so that ReflexAPIProvider builds it. The Reflex argument goes through
     * Validate.notNull before the static flag is examined, even for an instance that ends up
     * unusable.
     */
    ReflexAPI(Reflex reflex) {
        this.reflex = Validate.notNull(reflex, "ReflexAPI cannot be instantiated without Reflex");

        if (init) {
            usable = false;
            return;
        }

        init = true;
    }

    /**
     * Guards every forwarded call in a fixed order: an unusable second instance fails first, then
     * a missing wrapper. Both cases throw IllegalStateException.
     */
    private void checkUsable() {
        if (!usable) throw new IllegalStateException("ReflexAPI cannot be instantiated twice! Please use ReflexAPIProvider#getAPI to obtain the working API instance");

        if (Reflex.getApiWrapper() == null) throw new IllegalStateException("ReflexAPI was not initialized yet (has Reflex successfully started?)");
    }

    public String memoryDump() {
        checkUsable();
        return Reflex.getApiWrapper().memoryDump();
    }

    public long[] getMemory() {
        checkUsable();
        return Reflex.getApiWrapper().getMemory();
    }

    public long getMemoryUsedEstimate() {
        checkUsable();
        return Reflex.getApiWrapper().getMemoryUsedEstimate();
    }

    /**
     * Returns the wrapper's result rather than this, as do the other ReflexAPI-returning
     * forwarders.
     */
    public ReflexAPI allowHacking(final Player p, final Cheat cheat, final boolean allow) {
        checkUsable();
        return Reflex.getApiWrapper().allowHacking(p, cheat, allow);
    }

    public boolean canBypass(final Player p, final Cheat cheat) {
        checkUsable();
        return Reflex.getApiWrapper().canBypass(p, cheat);
    }

    public ReflexAPI transferViolations(final Player from, final Player to) {
        checkUsable();
        return Reflex.getApiWrapper().transferViolations(from, to);
    }

    public ReflexAPI transferHeuristicsData(final Player from, final Player to) {
        checkUsable();
        return Reflex.getApiWrapper().transferHeuristicsData(from, to);
    }

    /**
     * Runs the two transfers in order, violations first, each with its own checkUsable. If the
     * heuristics transfer throws, the violations have already moved. Unlike the single transfers,
     * this method returns this.
     */
    public ReflexAPI transfer(final Player from, final Player to) {
        transferViolations(from, to);
        transferHeuristicsData(from, to);
        return this;
    }

    public ReflexPlayerData getPlayerData(final Player p) {
        checkUsable();
        return Reflex.getApiWrapper().getPlayerData(p);
    }

    public ReflexAPI setPlayerData(final Player p, ReflexPlayerData data) {
        checkUsable();
        return Reflex.getApiWrapper().setPlayerData(p, data);
    }

    public double getTps() {
        checkUsable();
        return Reflex.getApiWrapper().getTps();
    }

    public int getPing(final Player player) {
        checkUsable();
        return Reflex.getApiWrapper().getPing(player);
    }

    public String getMCBrand(final Player player) {
        checkUsable();
        return Reflex.getApiWrapper().getMCBrand(player);
    }

    public String getClientLocale(final Player player) {
        checkUsable();
        return Reflex.getApiWrapper().getClientLocale(player);
    }

    public int getProtocolVersion(final Player player) {
        checkUsable();
        return Reflex.getApiWrapper().getProtocolVersion(player);
    }

    public int getLagPoints(final Player player) {
        checkUsable();
        return Reflex.getApiWrapper().getLagPoints(player);
    }

    public String getLagStatus(final Player player) {
        checkUsable();
        return Reflex.getApiWrapper().getLagStatus(player);
    }

    public int getViolations(final Player player, final Cheat cheat) {
        checkUsable();
        return Reflex.getApiWrapper().getViolations(player, cheat);
    }

    public ReflexAPI setViolations(final Player player, final Cheat cheat, final int violations) {
        checkUsable();
        return Reflex.getApiWrapper().setViolations(player, cheat, violations);
    }

    public BanInfo getBanInfo(final Player player) {
        checkUsable();
        return Reflex.getApiWrapper().getBanInfo(player);
    }

    public ReflexAPI unbanPlayer(final Player player) {
        checkUsable();
        return Reflex.getApiWrapper().unbanPlayer(player);
    }

    /**
     * The length arrives as an amount plus a unit, so banPlayer(p, msg, 2, TimeUnit.HOURS) passes
     * 2 and HOURS on unchanged; any conversion is the wrapper's.
     */
    public ReflexAPI banPlayer(final Player player, final String message, final long banTime, TimeUnit timeUnit) {
        checkUsable();
        return Reflex.getApiWrapper().banPlayer(player, message, banTime, timeUnit);
    }

    public boolean isPlayerBanned(final Player player) {
        checkUsable();
        return Reflex.getApiWrapper().isPlayerBanned(player);
    }

    public ReflexAPI log(final FlogLevel lvl, final String message) {
        checkUsable();
        return Reflex.getApiWrapper().log(lvl, message);
    }

    public int getBanCount() {
        checkUsable();
        return Reflex.getApiWrapper().getBanCount();
    }

    /**
     * The argument order is unit before amount, the reverse of banPlayer:
     * getBanCountIn(TimeUnit.DAYS, 7) passes DAYS and 7.
     */
    public int getBanCountIn(final TimeUnit unit, final long time) {
        checkUsable();
        return Reflex.getApiWrapper().getBanCountIn(unit, time);
    }

    public BanImpl getBanImpl() {
        checkUsable();
        return Reflex.getApiWrapper().getBanImpl();
    }

    public DatabaseClient getDBClient() {
        checkUsable();
        return Reflex.getApiWrapper().getDBClient();
    }

    public DailyLogFilePublisher getLogImpl() {
        checkUsable();
        return Reflex.getApiWrapper().getLogImpl();
    }

    public DataImpl getDataImpl() {
        checkUsable();
        return Reflex.getApiWrapper().getDataImpl();
    }

    /**
     * isCheckEnabled and isCheckDisabled are separate wrapper calls; this class does not derive
     * one from the other.
     */
    public boolean isCheckEnabled(final Cheat c) {
        checkUsable();
        return Reflex.getApiWrapper().isCheckEnabled(c);
    }

    public boolean isCheckDisabled(final Cheat c) {
        checkUsable();
        return Reflex.getApiWrapper().isCheckDisabled(c);
    }

    public ReflexAPI enableCheck(final Cheat c) {
        checkUsable();
        return Reflex.getApiWrapper().enableCheck(c);
    }

    public ReflexAPI disableCheck(final Cheat c) {
        checkUsable();
        return Reflex.getApiWrapper().disableCheck(c);
    }

    public ReflexAPI toggleCheck(final Cheat c) {
        checkUsable();
        return Reflex.getApiWrapper().toggleCheck(c);
    }

    /**
     * Components are named by free strings, unlike checks, which take a Cheat; no name validation
     * happens on this side.
     */
    public ReflexAPI enableComponent(final String name) {
        checkUsable();
        return Reflex.getApiWrapper().enableComponent(name);
    }

    public ReflexAPI disableComponent(final String name) {
        checkUsable();
        return Reflex.getApiWrapper().disableComponent(name);
    }

    public boolean isComponentEnabled(final String name) {
        checkUsable();
        return Reflex.getApiWrapper().isComponentEnabled(name);
    }

    public boolean isComponentDisabled(final String name) {
        checkUsable();
        return Reflex.getApiWrapper().isComponentDisabled(name);
    }

    public ReflexAPI reset(final Player p) {
        checkUsable();
        return Reflex.getApiWrapper().reset(p);
    }

    public ReflexAPI reloadConfig() {
        checkUsable();
        return Reflex.getApiWrapper().reloadConfig();
    }

    public ReflexAPI reloadPermissionCaches() {
        checkUsable();
        return Reflex.getApiWrapper().reloadPermissionCaches();
    }

    public ReflexAPI reloadTheme() {
        checkUsable();
        return Reflex.getApiWrapper().reloadTheme();
    }

    /**
     * A single wrapper call; this class does not itself chain reloadConfig, reloadPermissionCaches
     * and reloadTheme.
     */
    public ReflexAPI reloadAll() {
        checkUsable();
        return Reflex.getApiWrapper().reloadAll();
    }

    public String translateThemeString(final String key) {
        checkUsable();
        return Reflex.getApiWrapper().translateThemeString(key);
    }

    /**
     * The one-argument and two-argument forms are forwarded separately, and the prefix overload
     * passes prefix and key to the wrapper unchanged.
     */
    public String translateAndFormat(final String key) {
        checkUsable();
        return Reflex.getApiWrapper().translateAndFormat(key);
    }

    public String translateAndFormat(final String prefix, final String key) {
        checkUsable();
        return Reflex.getApiWrapper().translateAndFormat(prefix, key);
    }

    /**
     * Returns the current static map itself, not a copy, so writes through it change what every
     * holder of the map sees.
     */
    public Map<String, String> getTheme() {
        checkUsable();
        return theme;
    }

    public boolean isConnectedToCloud() {
        checkUsable();
        return Reflex.getApiWrapper().isConnectedToCloud();
    }

    /**
     * Forwards the key unchanged; this class stores none of the cloud state.
     */
    public ReflexAPI connectToCloud(final String key) {
        checkUsable();
        return Reflex.getApiWrapper().connectToCloud(key);
    }

    public int getPingToCloud() {
        checkUsable();
        return Reflex.getApiWrapper().getPingToCloud();
    }

    public String reflexVersion() {
        checkUsable();
        return Reflex.getApiWrapper().reflexVersion();
    }

    public int nnVersion() {
        checkUsable();
        return Reflex.getApiWrapper().nnVersion();
    }

    /**
     * Read from the wrapper at run time, whereas API_VERSION as read by a caller is the constant
     * fixed when that caller was compiled.
     */
    public int apiVersion() {
        checkUsable();
        return Reflex.getApiWrapper().apiVersion();
    }

    public int cloudProtocolVersion() {
        checkUsable();
        return Reflex.getApiWrapper().cloudProtocolVersion();
    }

    /**
     * Like the other forwarded getters, this throws IllegalStateException instead of returning
     * null when no wrapper is installed.
     */
    public String getReflexPrefix() {
        checkUsable();
        return Reflex.getApiWrapper().getReflexPrefix();
    }

}
