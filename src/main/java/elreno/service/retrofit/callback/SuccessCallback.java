package elreno.service.retrofit.callback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives a successful response. The call argument is null when invoked from
 * GenericElrenoCallback.
 */
public interface SuccessCallback<T> {
    void onSuccess(Call<T> call, Response<T> response);
}
