/*
 * Callback taking one value, turned into each library's Consumer by method reference.
 */
package elreno.java8;

public interface ElrenoConsumer<T> {
    void accept(T t);
}
