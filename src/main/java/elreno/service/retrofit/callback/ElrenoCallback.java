package elreno.service.retrofit.callback;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Callback;

/**
 * Wraps a call for Elreno server, manages custom callbacks for success, failure, etc.
 * 
 * This is a workaround for type safety using interfaces built into retrofit, also allows for 
 * logic that needs to occur before a record is returned to activity/fragment.
 *
 * @param <T> type of object this callback parses.
 */
public interface ElrenoCallback<T> extends Callback<T> {

    /**
     * Executed upon successful completion of call.
     * @param successCallback action performed with the result of the call represented as a retrofit Response
     * @return this action
     */
    ElrenoCallback<T> onSuccess(SuccessCallback<T> successCallback);

    /**
     * Executed when an error occurs.
     * @param failureCallback action performed when an error occurs.
     * @return this action
     */
    ElrenoCallback<T> onFailure(FailureCallback<T> failureCallback);

    /**
     * Executed when a call finishes, whether it succeeded or failed.
     * @param completeCallback action performed when the call finishes.
     * @return this action
     */
    ElrenoCallback<T> onComplete(CompleteCallback<T> completeCallback);


    /**
     * Creates an empty callback, use {@link ElrenoCallback#onSuccess(SuccessCallback)} &
     * {@link ElrenoCallback#onFailure(FailureCallback)} to handle the response.
     *
     * @param <T> type of object this callback parses.
     * @return this ElrenoCallback.
     */
    public static <T> ElrenoCallback<T> of(Class<T> clazz) {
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
    public static <T> ElrenoCallback<List<T>> ofList(Class<T> clazz) {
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
    public static <T> GenericElrenoCallback<T> ofGeneric(Class<T> clazz) {
        // This is the only factory that keeps clazz, because GenericElrenoCallback parses the raw
        // body itself.
        return new GenericElrenoCallback<>(clazz);
    }

    public static ElrenoCallback<ResponseBody> empty() {
        // For calls whose body is ignored or read raw.
        return of(ResponseBody.class);
    }
}
