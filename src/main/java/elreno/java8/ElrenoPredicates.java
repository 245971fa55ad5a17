/*
 * Null check sent to java.util.Objects on API 24 and up, else to the streamsupport Objects; it is
 * true for any non-null argument.
 */
package elreno.java8;

import java.util.Objects;

import elreno.OS;

public class ElrenoPredicates {
    public static boolean nonNull(Object o) {
        if (OS.hasNougatLevel24())
            return Objects.nonNull(o);
        return java8.util.Objects.nonNull(o);
    }
}
