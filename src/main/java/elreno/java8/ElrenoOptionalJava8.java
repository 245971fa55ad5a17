/*
 * Adapts java.util.Optional to ElrenoOptional by forwarding each call. Each Elreno callback
 * becomes the platform functional type by method reference, so callbacks run only when the
 * platform Optional calls them.
 */
package elreno.java8;

import java.util.Optional;

class ElrenoOptionalJava8<T> implements ElrenoOptional<T> {

    private final Optional<T> optional;

    /**
     * Keeps an Optional that may be empty; findFirst on the platform stream comes in this way.
     */
    ElrenoOptionalJava8(Optional<T> optional) {
        this.optional = optional;
    }

    /**
     * Optional.of rejects null, so this path never gives an empty wrapper.
     */
    ElrenoOptionalJava8(T value) {
        optional = Optional.of(value);
    }

    @Override
    public T get() {
        // Throws NoSuchElementException when empty, like the wrapped platform Optional.
        return optional.get();
    }

    @Override
    public boolean isPresent() {
        return optional.isPresent();
    }

    @Override
    public void ifPresent(ElrenoConsumer<? super T> consumer) {
        optional.ifPresent(consumer::accept);
    }

    @Override
    public T orElse(T t) {
        return optional.orElse(t);
    }

    @Override
    public T orElseGet(ElrenoSupplier<? extends T> function) {
        return optional.orElseGet(function::get);
    }

    @Override
    public <X extends Throwable> T orElseThrow(ElrenoSupplier<? extends X> exceptionSupplier) throws X {
        return optional.orElseThrow(exceptionSupplier::get);
    }
}
