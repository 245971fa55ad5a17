package elreno.service.retrofit.callback;

import android.content.Context;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;

/**
 * A retrofit callback that is used to show the error sent from the server as a debug message.
 *
 * @param <T> type of the response body.
 */
public abstract class ElrenoRetrofitErrorCallback<T> extends ElrenoRetrofitCallback<T> {

    private Context mContext;

    /**
     * mContext is used only to show the debug message.
     */
    public ElrenoRetrofitErrorCallback(final Context context) {
        mContext = context;
    }

    @Override
    protected void onHttpError(Call<T> call, Response<T> response) {
        ElrenoError e = null;
        try {
            final String s = response.errorBody().string();
            e = new ElrenoError(response.code(), s);
            // The debug message is shown before the failure is forwarded.
            ElrenoLogger.showDebugMessage(mContext, e);
        } catch (IOException ioe) {
            // the failure is reported without an error
        }
        // e is null if the error body could not be read, but the failure is still forwarded.
        onFailure(call, e);
    }
}
