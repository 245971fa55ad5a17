/*
 * Adapts a streamsupport Stream to ElrenoStream for devices below API 24. filter replaces the held
 * stream and returns this, while map and findFirst wrap their results in new objects. Collections
 * are streamed through StreamSupport.stream and arrays through J8Arrays.stream.
 */
package elreno.java8;

import java.util.Collection;

import java8.util.J8Arrays;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

class ElrenoStreamSupport<T> implements ElrenoStream<T> {
    /**
     * The field is public and filter reassigns it, so outside reads see the latest stage.
     */
    public Stream<T> stream;

    public ElrenoStreamSupport(Stream<T> stream) {
        this.stream = stream;
    }

    /**
     * Takes a wildcard collection, which is wider than the Collection of T the platform variant
     * accepts.
     */
    public static <T> ElrenoStream<T> from(Collection<? extends T> collection) {
        return new ElrenoStreamSupport<>(StreamSupport.stream(collection));
    }

    public static <T> ElrenoStream<T> from(T[] array) {
        return new ElrenoStreamSupport<>(J8Arrays.stream(array));
    }

    @Override
    public ElrenoStream<T> filter(ElrenoPredicate<T> predicate) {
        stream = stream.filter(predicate::test);
        return this;
    }

    @Override
    public <R, A> R collect(ElrenoCollector<? super T, A, R> collector) {
        // Reads only the backport collector; a wrapper built for the platform would hand null to
        // the stream here.
        return stream.collect(collector.getSupportCollector());
    }

    @Override
    public void forEach(ElrenoConsumer<? super T> consumer) {
        stream.forEach(consumer::accept);
    }

    @Override
    public <R> ElrenoStream<R> map(ElrenoFunction<? super T, ? extends R> mapper) {
        // A raw constructor call wraps the mapped Stream of R without an explicit cast.
        return new ElrenoStreamSupport(stream.map(mapper::apply));
    }

    @Override
    public ElrenoOptional<T> findFirst() {
        // An empty result stays empty in the wrapper rather than throwing.
        return new ElrenoOptionalSupport<>(stream.findFirst());
    }
}
