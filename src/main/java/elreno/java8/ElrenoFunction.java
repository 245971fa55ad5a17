/*
 * Maps one value to another; identity returns a function giving back its input.
 */
package elreno.java8;

public interface ElrenoFunction<T, R> {
    R apply(T t);

    static <T> ElrenoFunction<T, T> identity() {
        return i -> i;
    }
}
