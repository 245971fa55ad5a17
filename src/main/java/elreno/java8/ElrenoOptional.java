/*
 * Optional-like value that callers reach only through this interface. The factory picks the
 * backing library by API level.
 */
package elreno.java8;

import elreno.OS;

public interface ElrenoOptional<T> {
    T get();

    boolean isPresent();

    void ifPresent(ElrenoConsumer<? super T> consumer);

    T orElse(T t);

    T orElseGet(ElrenoSupplier<? extends T> function);

    <X extends Throwable> T orElseThrow(ElrenoSupplier<? extends X> exceptionSupplier) throws X;

    // Platform Optional on API 24+, the streamsupport backport below that
    static <V> ElrenoOptional<V> of(V value) {
        // Both implementations wrap with Optional.of, so a null value throws NullPointerException
        // here rather than giving an empty optional.
        return OS.hasNougatLevel24() ? new ElrenoOptionalJava8<>(value) : new ElrenoOptionalSupport<>(value);
    }
}
