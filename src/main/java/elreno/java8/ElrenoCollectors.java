/*
 * Builds ElrenoCollector wrappers from the platform Collectors on API 24 and up, and from the
 * streamsupport Collectors below that. The wrapped collector then matches the stream kind
 * ElrenoStream.of created for the same device.
 */
package elreno.java8;

import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import elreno.OS;

public class ElrenoCollectors {
    /**
     * The API level check must match ElrenoStream.of, or collect reads a null collector from the
     * wrong getter.
     */
    public static <T> ElrenoCollector<T, ?, List<T>> toList() {
        if (OS.hasNougatLevel24())
            return new ElrenoCollector<>(java.util.stream.Collectors.toList());
        return new ElrenoCollector<>(Collectors.toList());
    }

    public static <T, K, U> ElrenoCollector<T, ?, Map<K, U>> toMap(
            ElrenoFunction<? super T, ? extends K> keyMapper,
            ElrenoFunction<? super T, ? extends U> valueMapper) {
        // Uses the same API check as toList. The key and value mappers become each library's
        // Function by method reference, and are called once per element during collect.
        if (OS.hasNougatLevel24())
            return new ElrenoCollector<>(java.util.stream.Collectors.toMap(keyMapper::apply, valueMapper::apply));
        return new ElrenoCollector<>(Collectors.toMap(keyMapper::apply, valueMapper::apply));
    }
}
