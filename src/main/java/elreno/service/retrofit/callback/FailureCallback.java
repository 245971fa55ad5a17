/*
 * Receives a failed call together with its throwable, which may be null.
 */
package elreno.service.retrofit.callback;

import retrofit2.Call;

public interface FailureCallback<T> {
    void onFailure(Call<T> call, Throwable t);
}
