package rip.reflex.util.misc;

public class Validate {

    public static Object notNull(Object object, String message) {
        if (object == null) throw new NullPointerException(message);
        return object;
    }

}
