/*
 * Shows a configurable splash screen with a header image, a title, body text and up to two buttons
 * that open in-app links. parseArguments reads each value from a bundle keyed by
 * DescriptorMetadataType names. It builds a NavigableDescriptor for a button only when both that
 * button's label and link are present. onCreateView inflates the layout, and afterViews copies the
 * parsed values into the views, so the arguments must be parsed before the view is created. The
 * header image is hidden if its load fails.
 */
package elreno.module.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigableDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.NavigationType;

import java.util.HashMap;
import java.util.Map;

import elreno.module.BaseModuleFragment;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.aspectRatio.AspectRatioImageView;

public class SplashViewFragment extends BaseModuleFragment {

    private TextView mSplashTitle;
    private TextView mSplashBody;
    private Button mSplashButton1;
    private Button mSplashButton2;
    private AspectRatioImageView mHeaderImage;

    /**
     * Null unless both the label and the link for that button were supplied; afterViews shows a
     * button only when its descriptor is set.
     */
    private NavigableDescriptor mNavDesc1, mNavDesc2;
    private String mTitle;
    private String mDesc;
    private String mImageLink;

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);

        // A missing key leaves the matching field null, and a TextView given null text shows it as
        // empty.
        if (args != null) {
            if (args.containsKey(DescriptorMetadataType.SPLASH_TITLE.toString()))
                mTitle = args.getString(DescriptorMetadataType.SPLASH_TITLE.toString());
            if (args.containsKey(DescriptorMetadataType.SPLASH_DESCRIPTION.toString()))
                mDesc = args.getString(DescriptorMetadataType.SPLASH_DESCRIPTION.toString());
            if (args.containsKey(DescriptorMetadataType.SPLASH_HEADER_IMAGE.toString()))
                mImageLink = args.getString(DescriptorMetadataType.SPLASH_HEADER_IMAGE.toString());

            if (args.containsKey(DescriptorMetadataType.SPLASH_BUTTON_TEXT_1.toString())
                    && args.containsKey(DescriptorMetadataType.SPLASH_BUTTON_DEEPLINK_1.toString())) {
                mNavDesc1 = new NavigableDescriptor();
                mNavDesc1.navigationType = NavigationType.INTERNAL_URL;
                mNavDesc1.navigationValue = args.getString(DescriptorMetadataType.SPLASH_BUTTON_DEEPLINK_1.toString());
                Map<String, String> name = new HashMap<>();
                // The label becomes the only entry of the localized name map, under the en-US key,
                // which afterViews reads back through LocalizedStringUtil.
                name.put("en-US", args.getString(DescriptorMetadataType.SPLASH_BUTTON_TEXT_1.toString()));
                mNavDesc1.name = name;
            }

            // The second button follows the same rule on its own, so either button can appear
            // without the other.
            if (args.containsKey(DescriptorMetadataType.SPLASH_BUTTON_TEXT_2.toString())
                    && args.containsKey(DescriptorMetadataType.SPLASH_BUTTON_DEEPLINK_2.toString())) {
                mNavDesc2 = new NavigableDescriptor();
                mNavDesc2.navigationType = NavigationType.INTERNAL_URL;
                mNavDesc2.navigationValue = args.getString(DescriptorMetadataType.SPLASH_BUTTON_DEEPLINK_2.toString());
                Map<String, String> name = new HashMap<>();
                name.put("en-US", args.getString(DescriptorMetadataType.SPLASH_BUTTON_TEXT_2.toString()));
                mNavDesc2.name = name;
            }
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.splash_view_fragment, container, false);
        mHeaderImage = contentView.findViewById(R.id.splashHeaderImage);
        mHeaderImage.setRetainImage(true);
        
        // Show image only if it loads successfully.
        mHeaderImage.setImageLoadingListener(new ImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mHeaderImage.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A load reported as complete for an empty URI counts as no image, so the view is
                // hidden as well.
                if (TextUtils.isEmpty(imageUri)) {
                    mHeaderImage.setVisibility(View.GONE);
                }
            }
        });
        mSplashTitle = contentView.findViewById(R.id.splashTitleText);
        mSplashBody = contentView.findViewById(R.id.splashBodyText);
        mSplashButton1 = contentView.findViewById(R.id.splashButton1);
        mSplashButton2 = contentView.findViewById(R.id.splashButton2);

        // Runs during view creation, so the fields from parseArguments must already be set.
        afterViews();

        return contentView;
    }

    private void afterViews() {
        mSplashTitle.setText(mTitle);
        mSplashBody.setText(mDesc);

        // A missing or empty link is passed on as a null Uri rather than parsed.
        Uri headerUri = TextUtils.isEmpty(mImageLink) ? null : Uri.parse(mImageLink);

        mHeaderImage.loadExternalAsset(headerUri, true);


        // A button with no descriptor is left unchanged and keeps whatever visibility the layout
        // gives it.
        if (mNavDesc1 != null) {
            mSplashButton1.setText(LocalizedStringUtil.getString(mNavDesc1.name));
            // generateNavigation turns the descriptor into the click listener that performs the
            // navigation.
            mSplashButton1.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), mNavDesc1));
            mSplashButton1.setVisibility(View.VISIBLE);
        }

        if (mNavDesc2 != null) {
            mSplashButton2.setText(LocalizedStringUtil.getString(mNavDesc2.name));
            mSplashButton2.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), mNavDesc2));
            mSplashButton2.setVisibility(View.VISIBLE);
        }
    }
}
