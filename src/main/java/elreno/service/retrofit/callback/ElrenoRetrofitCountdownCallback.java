/*
 * Waits for a fixed number of Retrofit calls that share this one callback and then reports to a
 * wrapped callback. Each successful response is stored under its Call and counts down. When the
 * count reaches zero, the wrapped callback gets only the last response, and the others can be
 * looked up by Call. The first failure or non-2xx response is forwarded once, and later ones are
 * dropped.
 */
package elreno.service.retrofit.callback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElrenoRetrofitCountdownCallback<T> implements Callback<T> {
    private Map<Call<T>, Response<T>> mResponseMap = new HashMap<>();
    private final AtomicInteger mCount;
    private Callback<T> mWrappedCallback;
    private boolean mHasErrored;

    public ElrenoRetrofitCountdownCallback(int count, Callback<T> callback) {
        mCount = new AtomicInteger(count);
        setWrappedCallback(callback);
    }

    /**
     * With no wrapped callback given, setWrappedCallback must be called before any response or
     * failure arrives.
     */
    public ElrenoRetrofitCountdownCallback(int count) {
        this(count, null);
    }

    public void setWrappedCallback(Callback<T> callback) {
        mWrappedCallback = callback;
    }

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        if (!response.isSuccessful()) {
            // A non-2xx response is reported as a failure with a null throwable and does not count
            // down.
            onFailure(call, null);
        } else {
            mResponseMap.put(call, response);
            if (mCount.decrementAndGet() == 0) {
                mWrappedCallback.onResponse(call, response);
            }
        }
    }

    @Override
    public void onFailure(final Call<T> call, final Throwable t) {
        //This is needed because even if this fails, subsequent calls will fail and result in the callback erring more than once
        if (!mHasErrored) {
            mWrappedCallback.onFailure(call, t);
            mHasErrored = true;
        }
    }

    public Response<T> getResponseForCall(final Call<T> call) {
        if (mResponseMap != null && mResponseMap.containsKey(call)) {
            return mResponseMap.get(call);
        }
        return null;
    }

    public Response getGenericResponseForCall(final Call call) {
        if (mResponseMap != null && mResponseMap.containsKey(call)) {
            return mResponseMap.get(call);
        }
        return null;
    }
}
