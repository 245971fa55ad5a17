/*
 * Adapts the streamsupport Optional to ElrenoOptional by forwarding each call. Each Elreno
 * callback becomes the backport's functional type by method reference, so behaviour follows the
 * backport library.
 */
package elreno.java8;

import java8.util.Optional;

class ElrenoOptionalSupport<T> implements ElrenoOptional<T> {

    private final Optional<T> optional;

    /**
     * Keeps an Optional that may be empty; findFirst on the backport stream comes in this way.
     */
    ElrenoOptionalSupport(Optional<T> optional) {
        this.optional = optional;
    }

    /**
     * Optional.of rejects null, so this path never gives an empty wrapper.
     */
    ElrenoOptionalSupport(T value) {
        optional = Optional.of(value);
    }

    @Override
    public T get() {
        // Throws NoSuchElementException when empty, like the backport Optional.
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
