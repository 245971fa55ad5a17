/*
 * Supplies a value on demand, used by ElrenoOptional for lazy defaults and exceptions.
 */
package elreno.java8;

public interface ElrenoSupplier<T> {
    T get();
}
