/*
 * Hands out integer ids for classes on first request, starting at 1000 and rising by one for each
 * new class. Two static maps kept in step turn ids back into classes, so an id depends on the
 * order in which classes were first seen in the process.
 */
package elreno.module.main;

import java.util.HashMap;
import java.util.Map;

public class ElrenoCardIdGenerator {
    private static Map<Class<?>, Integer> sClassIntegerMap = new HashMap<>();
    private static Map<Integer, Class<?>> sIntegerClassMap = new HashMap<>();
    private static int sCount = 1000;

    public static void registerClass(Class<?> forClass) {
        if (sClassIntegerMap.keySet().contains(forClass)) return;

        sClassIntegerMap.put(forClass, sCount);
        sIntegerClassMap.put(sCount, forClass);

        sCount++;
    }

    public static int getIdForClass(Class<?> forClass) {
        Integer foundId = sClassIntegerMap.get(forClass);

        if (foundId == null) {
            registerClass(forClass);
            // Registering first means the recursive call always finds an id and returns after one
            // level.
            return getIdForClass(forClass);
        }

        return foundId;
    }

    public static Class<?> getClassFromId(int id) {
        return sIntegerClassMap.get(id);
    }

    public static final int INVALID_ID = -1;
}
