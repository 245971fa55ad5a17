/*
 * Wraps one collector of either kind, the platform java.util.stream one or the streamsupport
 * backport one. Only the field its constructor set is non-null, so the other getter returns null.
 */
package elreno.java8;

import java8.util.stream.Collector;

public class ElrenoCollector<T, A, R> {
    private java.util.stream.Collector<? super T, A, R> java8Collector;
    private Collector<? super T, A, R> supportCollector;

    ElrenoCollector(java.util.stream.Collector<? super T, A, R> java8Collector) {
        this.java8Collector = java8Collector;
    }

    ElrenoCollector(Collector<? super T, A, R> supportCollector) {
        this.supportCollector = supportCollector;
    }

    public java.util.stream.Collector<? super T, A, R> getJava8Collector() {
        return java8Collector;
    }

    public Collector<? super T, A, R> getSupportCollector() {
        return supportCollector;
    }
}
