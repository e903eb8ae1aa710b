/*
 * Lists the cheat categories and maps user-typed text onto an exact constant name.
 */
package rip.reflex.api;

import java.util.NoSuchElementException;

public enum Cheat {

    KillAura,
    Criticals,
    AntiKnockback,
    BlockActions,
    BadPackets,
    ClientControl,
    InvActions,
    Speed,
    VehicleMove,
    ElytraMove;

    /**
     * Trims the input and matches it ignoring case, so " killaura " returns "KillAura". Unknown
     * names throw NoSuchElementException, and null input fails at toLowerCase.
     */
    public static String correctName(final String cheat) {
        final String s = cheat.toLowerCase().trim();
        for (final Cheat c : values()) {
            if (c.name().equalsIgnoreCase(s)) {
                return c.name();
            }
        }

        throw new NoSuchElementException("No such cheat with name '" + cheat + "'");
    }

}
