package elreno.service.retrofit.callback;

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

}
