/*
 * Adapts a java.util.stream.Stream to ElrenoStream. filter replaces the held stream and returns
 * this, while map and findFirst wrap their results in new objects. The held stream can run only
 * one terminal operation, as with any Java stream.
 */
package elreno.java8;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Stream;

class ElrenoStreamJava8<T> implements ElrenoStream<T> {
    private Stream<T> stream;

    public ElrenoStreamJava8(Stream<T> stream) {
        this.stream = stream;
    }

    public static <T> ElrenoStream<T> from(Collection<T> collection) {
        return new ElrenoStreamJava8<>(collection.stream());
    }

    public static <T> ElrenoStream<T> from(T[] array) {
        return new ElrenoStreamJava8<>(Arrays.stream(array));
    }

    @Override
    public ElrenoStream<T> filter(ElrenoPredicate<T> predicate) {
        // Reassigning the field keeps later calls on this object working on the filtered stage;
        // the previous stage is used up.
        stream = stream.filter(predicate::test);
        return this;
    }

    @Override
    public <R, A> R collect(ElrenoCollector<? super T, A, R> collector) {
        // Reads only the platform collector; a wrapper built for the backport would hand null to
        // the stream here.
        return stream.collect(collector.getJava8Collector());
    }

    @Override
    public void forEach(ElrenoConsumer<? super T> consumer) {
        stream.forEach(consumer::accept);
    }

    @Override
    public <R> ElrenoStream<R> map(ElrenoFunction<? super T, ? extends R> mapper) {
        // A raw constructor call wraps the mapped Stream of R without an explicit cast.
        return new ElrenoStreamJava8(stream.map(mapper::apply));
    }

    @Override
    public ElrenoOptional<T> findFirst() {
        // findFirst yields an empty Optional when no element is left, and the wrapper keeps it
        // empty.
        return new ElrenoOptionalJava8<>(stream.findFirst());
    }
}
