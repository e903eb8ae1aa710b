/*
 * Returns the argument, or throws NullPointerException with the message if it is null.
 */
package rip.reflex.util.misc;

public class Validate {

    public static <T> T notNull(T object, String message) {
        if (object == null) throw new NullPointerException(message);
        return object;
    }

}
