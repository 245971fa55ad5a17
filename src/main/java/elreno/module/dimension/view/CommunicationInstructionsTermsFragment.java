/*
 * Shows either offer instructions or terms and conditions in one fragment. Content given through
 * the setters is stored first. It is drawn only once the views exist, whether the setter comes
 * before or after onCreateView. Only terms whose whole trimmed text is a web address with a scheme
 * go to the web view. The web view client reports page loads back here to show and hide progress.
 */
package elreno.module.dimension.view;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.module.main.FullWebViewClient;
import elreno.module.main.OnPageLoadListener;

/**
 * Shows an offer's instructions, or its terms and conditions. Terms given as a web address are
 * opened in the web view; any other text is shown as it is, with its links made clickable.
 */
public class CommunicationInstructionsTermsFragment extends BaseModuleFragment implements OnPageLoadListener {

    private View mTextScroll;
    private TextView mText;
    private WebView mWebView;

    private String mContent;
    /**
     * This flag decides whether link detection is tried at all; instructions are always shown as
     * text.
     */
    private boolean mTerms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.communication_instructions_terms_fragment, container, false);
        mTextScroll = view.findViewById(R.id.communicationInstructionsTermsScroll);
        mText = view.findViewById(R.id.communicationInstructionsTermsText);
        mWebView = view.findViewById(R.id.webView);
        mWebView.setWebViewClient(new FullWebViewClient(getActivity(), this));

        // This draws content that was set before the view existed.
        if (mContent != null) {
            showContent();
        }
        return view;
    }

    public void setInstructions(String instructions) {
        mContent = instructions;
        mTerms = false;
        showContent();
    }

    public void setTermsAndConditions(String terms) {
        mContent = terms;
        mTerms = true;
        showContent();
    }

    private void showContent() {
        // Before onCreateView the views are null, so the content is only stored and drawn later.
        if (mText == null) {
            return;
        }
        String content = mContent.trim();
        // All three tests must pass: terms mode, a match of the whole trimmed string against
        // WEB_URL, and a "://" in it. A bare host name with no scheme therefore stays as text.
        boolean isLink = mTerms && Patterns.WEB_URL.matcher(content).matches() && content.contains("://");
        mTextScroll.setVisibility(isLink ? View.GONE : View.VISIBLE);
        mWebView.setVisibility(isLink ? View.VISIBLE : View.GONE);
        if (isLink) {
            // Clearing the text means that switching from text to a link leaves no stale text
            // behind the hidden scroll view.
            mText.setText(null);
            mWebView.loadUrl(content);
        } else {
            mText.setText(content);
        }
    }

    @Override
    public void onPageLoadStarted() {
        // FullWebViewClient calls these two methods when a page starts and finishes loading.
        showProgress();
    }

    @Override
    public void onPageLoadComplete() {
        hideProgress();
    }
}
