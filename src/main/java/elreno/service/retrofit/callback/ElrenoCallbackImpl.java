package elreno.service.retrofit.callback;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.service.ElrenoError;

/**
 * Callback used internally.
 *
 * @param <T> type of object this callback parses.
 */
public class ElrenoCallbackImpl<T> implements ElrenoCallback<T> {

    private SuccessCallback<T> successCallback;
    private FailureCallback<T> failureCallback;
    private CompleteCallback<T> completeCallback;

    /**
     * The ElrenoCallback bridges the retrofit Call and the user interface when processing a successful response.
     * This is the default implementation of {@link ElrenoCallback}. Use {@link ElrenoCallback#of(Class)}.
     */
    ElrenoCallbackImpl() {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // Completion runs before the success handler.
            if (completeCallback != null) completeCallback.onComplete(call);
            if (successCallback != null) successCallback.onSuccess(call, response);
        } else {
            // Non-2xx responses go down the failure path instead of to onSuccess.
            onHttpError(call, response);
        }
    }

    private void onHttpError(Call<T> call, Response<T> response) {
        // e stays null when there is no error body or it cannot be read, so failure handlers must
        // accept a null throwable.
        ElrenoError e = null;
        try {
            final ResponseBody body = response.errorBody();
            if (body != null) {
                // string() consumes and closes the error body, so it can be read only this once.
                final String s = body.string();
                e = new ElrenoError(response.code(), s);
            }
        } catch (IOException ioe) {
            // the failure is reported without an error
        }
        onFailure(call, e);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // As on success, completion runs before the handler.
        if (completeCallback != null) completeCallback.onComplete(call);
        if (failureCallback != null) failureCallback.onFailure(call, t);
    }

    @Override
    public ElrenoCallback<T> onSuccess(SuccessCallback<T> successCallback) {
        // Each setter replaces any earlier callback of its kind and returns this for chaining.
        this.successCallback = successCallback;
        return this;
    }

    @Override
    public ElrenoCallback<T> onFailure(FailureCallback<T> failureCallback) {
        this.failureCallback = failureCallback;
        return this;
    }

    @Override
    public ElrenoCallback<T> onComplete(CompleteCallback<T> completeCallback) {
        this.completeCallback = completeCallback;
        return this;
    }
}
