/*
 * Stream facade whose of factories choose platform streams on API 24 and up and streamsupport
 * streams below. A chain keeps that one kind, so collectors passed to collect must come from
 * ElrenoCollectors, which applies the same check.
 */
package elreno.java8;

import java.util.Collection;

import elreno.OS;

public interface ElrenoStream<T> {

    /**
     * Both implementations change and return the same stream object rather than a new one.
     */
    ElrenoStream<T> filter(ElrenoPredicate<T> predicate);

    <R, A> R collect(ElrenoCollector<? super T, A, R> collector);

    void forEach(ElrenoConsumer<? super T> consumer);

    <R> ElrenoStream<R> map(ElrenoFunction<? super T, ? extends R> mapper);

    ElrenoOptional<T> findFirst();

    // Platform streams on API 24+, the streamsupport backport below that
    static <T> ElrenoStream<T> of(Collection<T> collection) {
        return OS.hasNougatLevel24() ? ElrenoStreamJava8.from(collection) : ElrenoStreamSupport.from(collection);
    }

    /**
     * The array overload uses the same API check as the collection one.
     */
    static <T> ElrenoStream<T> of(T[] arrays) {
        return OS.hasNougatLevel24() ? ElrenoStreamJava8.from(arrays) : ElrenoStreamSupport.from(arrays);
    }
}
