/*
 * Boolean test on one value, turned into each library's Predicate by method reference.
 */
package elreno.java8;

public interface ElrenoPredicate<T> {
    boolean test(T t);
}
