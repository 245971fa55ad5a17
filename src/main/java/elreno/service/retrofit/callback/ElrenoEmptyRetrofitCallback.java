/*
 * Callback that discards every outcome. Successful responses, HTTP error responses and network
 * failures all end in empty handlers, so nothing reaches the caller.
 */
package elreno.service.retrofit.callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * For calls whose outcome the caller ignores.
 */
public class ElrenoEmptyRetrofitCallback<T> extends ElrenoRetrofitCallback<T> {

    @Override
    protected void onSuccess(Call<T> call, Response<T> response) {
    }

    @Override
    protected void onHttpError(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
