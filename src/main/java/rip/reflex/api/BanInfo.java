/*
 * Immutable ban record holding a message, a length and a start value; NOT_BANNED is the shared
 * instance used when no ban applies.
 */
package rip.reflex.api;

public class BanInfo {

    public BanInfo(String message, long banTime, long banStart) {
        this.message = message;
        this.banTime = banTime;
        this.banStart = banStart;
    }

    public static final BanInfo NOT_BANNED = new BanInfo(null, 0, -1);

    private final String message;
    private final long   banTime;
    private final long   banStart;

    public String getMessage() {
        return this.message;
    }

    public long getBanTime() {
        return this.banTime;
    }

}
