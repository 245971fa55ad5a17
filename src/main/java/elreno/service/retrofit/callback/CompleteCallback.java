package elreno.service.retrofit.callback;

import retrofit2.Call;

/**
 * Receives the call once it finishes, before the success or failure handler runs.
 */
public interface CompleteCallback<T> {
    void onComplete(Call<T> call);
}
