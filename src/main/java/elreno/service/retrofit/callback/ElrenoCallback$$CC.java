package elreno.service.retrofit.callback;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Static factories for ElrenoCallback instances.
 */
public abstract class ElrenoCallback$$CC {

    /**
     * Creates an empty callback, use {@link ElrenoCallback#onSuccess(SuccessCallback)} &
     * {@link ElrenoCallback#onFailure(FailureCallback)} to handle the response.
     *
     * @param <T> type of object this callback parses.
     * @return this ElrenoCallback.
     */
    public static <T> ElrenoCallback<T> of$$STATIC$$(Class<T> clazz) {
        // clazz only fixes T for type inference and is not kept. The Retrofit converter parses the
        // body.
        return new ElrenoCallbackImpl<>();
    }

    /**
     * Creates the generic callback (for services that return an array of data), use
     * {@link ElrenoCallback#onSuccess(SuccessCallback)} & {@link ElrenoCallback#onFailure(FailureCallback)}
     * to handle the response.
     *
     * @param <T> type of object this callback parses.
     * @return this ElrenoCallback.
     */
    public static <T> ElrenoCallback<List<T>> ofList$$STATIC$$(Class<T> clazz) {
        // As above, but T is wrapped in a List for array responses.
        return new ElrenoCallbackImpl<>();
    }

    /**
     * Use {@link GenericElrenoCallback#onResult(SuccessCallback)} &
     * {@link ElrenoCallback#onFailure(FailureCallback)} to handle the response.
     *
     * @param clazz the class type returned
     * @param <T>   type of object this callback parses.
     * @return this ElrenoCallback.
     */
    @Deprecated
    public static <T> GenericElrenoCallback<T> ofGeneric$$STATIC$$(Class<T> clazz) {
        // This is the only factory that keeps clazz, because GenericElrenoCallback parses the raw
        // body itself.
        return new GenericElrenoCallback<>(clazz);
    }

    public static ElrenoCallback<ResponseBody> empty$$STATIC$$() {
        // For calls whose body is ignored or read raw.
        return of$$STATIC$$(ResponseBody.class);
    }
}
