/*
 * Fullscreen loading screen that fetches one story or video by id through Retrofit, opens it with
 * MediaUtil.showMediaContent and then closes itself. A subclass picks the content type through
 * getType, and the id must be set before onCreate runs queryContent. The activity is also the
 * Retrofit callback, and every failure path shows the generic error and finishes.
 */
package elreno.module.media;

import android.os.Bundle;
import android.text.TextUtils;

import com.melrera.fan360.BaseContent;
import com.melrera.fan360.StoryContent;
import com.melrera.fan360.VideoContent;
import com.melrera.elreno.core.R;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitMediaService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public abstract class BaseMediaLoaderActivity<T extends BaseContent> extends ElrenoActivity implements retrofit2.Callback<T> {

    private RetrofitMediaService mService;
    private String mId;

    public BaseMediaLoaderActivity() {
        // The service is obtained in the constructor, so it is ready by the time onCreate calls
        // queryContent.
        mService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitMediaService.class);
    }

    @Override
    public int getContentResourceID() {
        return R.layout.default_fullscreen_loading_icon;
    }

    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query starts at creation, so mId must already be set by now or the activity finishes
        // with an error.
        queryContent();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            BaseContent content = response.body();
            // A successful response with an empty body finishes with an error.
            if (content != null) {
                MediaUtil.showMediaContent(this, content);
                // Passing 0, 0 removes the transition animation, so the loader disappears without
                // one while the content screen opens.
                overridePendingTransition(0, 0);
                finish();
            } else {
                finishWithError();
            }
        } else {
            // A non-2xx response shows the error without logging details; only onFailure passes
            // the Throwable to the debug message.
            finishWithError();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        ElrenoLogger.showDebugMessage(this, t);
        finishWithError();
    }

    protected void finishWithError() {
        ElrenoLogger.showOopsError(getApplicationContext());
        finish();
    }

    public String getId() {
        return mId;
    }

    /**
     * Must return exactly StoryContent.class or VideoContent.class. The check in queryContent uses
     * equals, so any other class, subclasses included, ends with an error.
     */
    abstract Class<T> getType();

    @SuppressWarnings("unchecked")
    public void queryContent() {
        if (!TextUtils.isEmpty(mId)) {
            showProgress();

            String org = ElrenoConfig.organizationMnemonic();
            if(org != null) {

                if (getType().equals(StoryContent.class)) {
                    // The double cast through the raw type is unchecked. It relies on T matching
                    // the type tested just above.
                    mService.getContentForStory(org, mId, null).enqueue((retrofit2.Callback<StoryContent>) (retrofit2.Callback) this);
                } else if (getType().equals(VideoContent.class)) {
                    mService.getContentForVideo(org, mId, null).enqueue((retrofit2.Callback<VideoContent>) (retrofit2.Callback) this);
                } else {
                    ElrenoLogger.showDebugMessage(this, "Unknown content type for id " + mId);
                    finishWithError();
                }
            } else {
                finishWithError();
            }
        } else {
            ElrenoLogger.showDebugMessage(this, "No id given to loader");
            finishWithError();
        }
    }
}
