/*
 * Shows one media item in a WebView: either a video page loaded from its Android URL, or a story
 * whose HTML body is rendered below its title, date, byline and header image. onCreateView binds
 * the views and then configures the WebView with a chrome client that can swap in full-screen
 * video using the main content and container views. The host is expected to forward back presses
 * to onBackPressed, which closes full-screen video before stepping back through web history. The
 * header image is resized once, on its first layout pass, to a 16:9 box.
 */
package elreno.module.media;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrera.fan360.StoryContent;
import com.melrera.fan360.VideoContent;
import com.melrera.fan360.VideoUrlType;
import com.melrera.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;
import elreno.util.DateFormatUtil;
import elreno.view.SimpleAssetImageView;

public class MediaContentViewFragment extends BaseModuleFragment
        implements FragmentManager.OnBackStackChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    private WebView mWebView;
    private TextView mMediaTitle;
    private TextView mMediaDate;
    private TextView mMediaByline;
    private View mMainContent;
    private ViewGroup mContentContainer;
    private YoutubeEmbedChromeClient mYoutubeChromeClient;
    private SimpleAssetImageView mMediaImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.media_web_view, container, false);
        mWebView = rootView.findViewById(R.id.webView);
        mMediaTitle = rootView.findViewById(R.id.mediaTitle);
        mMediaDate = rootView.findViewById(R.id.mediaDate);
        mMainContent = rootView.findViewById(R.id.mainContent);
        mContentContainer = rootView.findViewById(R.id.contentContainer);
        mMediaImage = rootView.findViewById(R.id.mediaImage);
        mMediaByline = rootView.findViewById(R.id.mediaByline);
        // Must follow the lookups above, because the chrome client is built from mMainContent and
        // mContentContainer and needs them non-null.
        afterViews();
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    void afterViews() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        mYoutubeChromeClient = new YoutubeEmbedChromeClient(getAppCompatActivity(), mMainContent, mContentContainer);

        mWebView.setWebChromeClient(mYoutubeChromeClient);
    }

    /**
     * Returns true when the press was consumed: full-screen video is closed first, then web
     * history is walked back; false leaves the press to the caller.
     */
    public boolean onBackPressed() {
        if (mYoutubeChromeClient.hasCustomView()) {
            mYoutubeChromeClient.onHideCustomView();
            return true;
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void setVideoContent(VideoContent video) {
        // Reads only the ANDROID entry of the video's URL map.
        mWebView.loadUrl(video.videoUrl.get(VideoUrlType.ANDROID));
    }

    public void setStoryContent(StoryContent story) {
        mMediaTitle.setText(story.name);
        mMediaTitle.setVisibility(View.VISIBLE);
        // Date, byline and image keep their layout visibility when their value is null or empty;
        // only the title is always made visible.
        if (story.timestamp != null) {
            mMediaDate.setText(DateFormatUtil.getMediumDateTime(getActivity(), story.timestamp));
            mMediaDate.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(story.author)) {
            mMediaByline.setText(getString(R.string.media_byline_line, story.author));
            mMediaByline.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(story.imageId)) {
            mMediaImage.setVisibility(View.VISIBLE);
            // Registered before the image loads so that onGlobalLayout can size it to the screen
            // width.
            mMediaImage.getViewTreeObserver().addOnGlobalLayoutListener(this);
            mMediaImage.setDefaultImage(ElrenoConfig.placeholderImage());
            mMediaImage.loadAsset(story.imageId, true);
        }

        // Without a story domain, a fixed site address serves as the base URL, so relative links
        // and assets in the HTML resolve against it.
        mWebView.loadDataWithBaseURL(
                !TextUtils.isEmpty(story.storyDomain) ? story.storyDomain : "http://www.melrera.com",
                story.story, "text/html", "UTF-8", null);
        // Alpha 1 of 255 makes the WebView background nearly transparent black.
        mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
    }

    @Override
    public void onBackStackChanged() {
        getActivity().findViewById(android.R.id.content).setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onGlobalLayout() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mMediaImage.getLayoutParams().width = metrics.widthPixels;
        // Height is width times 9/16, truncated: a 1080-pixel-wide screen gives 1080 / 16 * 9 =
        // 607.5, which is stored as 607.
        mMediaImage.getLayoutParams().height = (int) ((float) metrics.widthPixels / 16.0f * 9.0f);
        // Removed at once so the size is set on the first layout pass only.
        mMediaImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
