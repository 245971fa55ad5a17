package elreno.service.retrofit.callback;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.util.JacksonUtil;

/**
 * Deprecated. Use {@link ElrenoCallback} instead.
 *
 * Wraps a call for Elreno server, manages custom callbacks for success, failure, etc.
 * and enables type safety when specifying the kind of successful responses.
 *
 * This is a workaround for type safety using interfaces built into retrofit, also allows for
 * logic that needs to occur before a record is returned to activity/fragment.
 *
 * @param <T> type of object this callback parses.
 */
@Deprecated
public class GenericElrenoCallback<T> extends ElrenoCallbackImpl<ResponseBody>{

    /**
     * The body can be read only once, so set only one of these callbacks per response.
     */
    private SuccessCallback<T> resultCallback;
    private SuccessCallback<List<T>> resultListCallback;

    private Class<T> clazz;
    /**
     * The ElrenoCallback bridges the call and the user interface when processing a successful response.
     *
     * @param clazz the class the response body is parsed into.
     */
    GenericElrenoCallback(Class<T> clazz) {
        super();
        this.clazz = clazz;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            if(resultCallback != null) {
                try {
                    // A read failure or a missing body is routed to onFailure, which also fires
                    // the complete callback.
                    T result = JacksonUtil.fromJson(response.body().string(), clazz);
                    // The call is passed as null because the success callback is typed on T, not
                    // on ResponseBody.
                    resultCallback.onSuccess(null, Response.success(result));
                }
                catch(IOException | NullPointerException e) {
                    onFailure(call, e);
                    return;
                }
            }

            if(resultListCallback != null) {
                try {
                    List<T> result = JacksonUtil.fromJsonArray(response.body().string(), clazz);
                    resultListCallback.onSuccess(null, Response.success(result));
                }
                catch(IOException | NullPointerException e) {
                    onFailure(call, e);
                    return;
                }
            }
        }
        // This delegates unless a body could not be read or parsed, so non-2xx responses reach the
        // base error handling. It runs after
        // the result callbacks, so any plain onSuccess callback sees a body that has already been
        // read.
        super.onResponse(call, response);
    }

    public GenericElrenoCallback<T> onResult(SuccessCallback<T> resultCallback){
        this.resultCallback = resultCallback;
        return this;
    }

    public GenericElrenoCallback<T> onResultList(SuccessCallback<List<T>> resultListCallback) {
        this.resultListCallback = resultListCallback;
        return this;
    }
}
