package rip.reflex.api.db;

import java.io.Serializable;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import rip.reflex.api.Cheat;

// What the plug-in keeps of one player; heuristics are what checks keep between events.
public class PlayerData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final EnumMap<Cheat, Integer> violations = new EnumMap<>(Cheat.class);
    public final EnumMap<Cheat, Double> heuristics = new EnumMap<>(Cheat.class);
    public final EnumSet<Cheat> allowedCheats = EnumSet.noneOf(Cheat.class);
    public final transient Map<String, Boolean> permissions = new ConcurrentHashMap<>();

}
