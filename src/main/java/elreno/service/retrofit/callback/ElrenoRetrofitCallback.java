package elreno.service.retrofit.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a retrofit response into a success and an HTTP error; network failures arrive in
 * {@link #onFailure(Call, Throwable)}.
 *
 * @param <T> type of the response body.
 */
public abstract class ElrenoRetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onHttpError(call, response);
        }
    }

    protected abstract void onSuccess(Call<T> call, Response<T> response);

    protected abstract void onHttpError(Call<T> call, Response<T> response);
}
