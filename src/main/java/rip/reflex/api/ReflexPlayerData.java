/*
 * Serializable holder for an opaque player-data object, released only when the wrapper's _i result
 * for s equals a fixed constant.
 */
package rip.reflex.api;

import java.io.Serializable;

import rip.reflex.Reflex;

public class ReflexPlayerData implements Serializable {

    private static final long serialVersionUID = 2013242925633046363L;

    private final Object tpd;

    public ReflexPlayerData(Object tpd) {
        this.tpd = tpd;
    }

    /**
     * A negative b throws NullPointerException, and any mismatch returns null.
     */
    public Object tpd(String s, int b) {
        if (b < 0) {
            throw new NullPointerException();
        }
        if (Reflex.getApiWrapper()._i(s) == -1546460115) {
            return this.tpd;
        }

        return null;
    }

}
