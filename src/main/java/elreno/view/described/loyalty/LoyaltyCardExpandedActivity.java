/*
 * Full-screen view of one loyalty card passed in the launching extras, with an action to delete
 * it. parseExtras stores the descriptor, and onCreate builds a LoyaltyCardExpandedView in code and
 * hands it the descriptor. The delete menu item asks for confirmation before calling the loyalty
 * service, and the activity itself is the Retrofit callback for that request: success closes the
 * screen, while an HTTP error or a network failure hides the progress indicator and shows an
 * error. The nested view renders the header, person image, up to two metadata fields and the
 * barcode from the descriptor.
 */
package elreno.view.described.loyalty;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.WindowManager;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.FieldDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.LoyaltyDescriptor;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.OS;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitLoyaltyService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ColorUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.AbstractAssetImageView;
import elreno.view.SimpleAssetImageView;

public class LoyaltyCardExpandedActivity extends ElrenoActivity implements Callback<ResponseBody> {
    /**
     * Extras key under which callers put the parcelable LoyaltyDescriptor.
     */
    public static final String CARD = "loyaltyCard";
    /**
     * Duration of each header animation frame, passed to AnimationDrawable.addFrame in
     * milliseconds.
     */
    private static final int FRAME_LENGTH = 40;

    private LoyaltyDescriptor mLoyaltyDescriptor;

    @Override
    public int getContentResourceID() {
        // The content view is built and set in onCreate instead.
        return 0; // no layout
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null) {
            mLoyaltyDescriptor = extras.getParcelable(CARD);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate only sees a descriptor if parseExtras stored one before this point. Without it,
        // the screen shows an error and builds no content.
        if (mLoyaltyDescriptor != null) {
            final Window window = getWindow();
            // Requests full screen brightness for this window while the card is displayed.
            window.getAttributes().screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;

            final LoyaltyCardExpandedView loyaltyCardExpandedView = new LoyaltyCardExpandedView(this);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Pre-Lollipop devices get a top margin of normal_view_margin; on API 21+ the card
            // sits with no margin.
            if(!OS.hasLollipopLevel21()){
                params.setMargins(0,getResources().getDimensionPixelSize(R.dimen.normal_view_margin),0,0);
            }
            params.gravity = Gravity.TOP;
            setContentView(loyaltyCardExpandedView, params);

            loyaltyCardExpandedView.setData(mLoyaltyDescriptor);

            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setLogo(null);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(LocalizedStringUtil.getString(mLoyaltyDescriptor.name));
            }
        } else {
            ElrenoLogger.showGenericError(this, "No data sent");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The delete item is only added when a card was received, which lets onOptionsItemSelected
        // use mLoyaltyDescriptor without a null check.
        if (mLoyaltyDescriptor != null) {
            inflater.inflate(R.menu.action_delete, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionDelete) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.loyalty_delete_confirm)).
                setPositiveButton("Yes", (dialog, which) -> {
                // Progress is shown before the request is queued. onFailure is the path that hides
                // it, while success finishes the activity instead.
                showProgress();
                ElrenoProxy.getInstance().sendGAEvent(R.string.ga_delete_loyalty_card, ElrenoGACategory.LOYALTY, mLoyaltyDescriptor.id);
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitLoyaltyService.class).deleteLoyaltyCardById(mLoyaltyDescriptor.customerId, mLoyaltyDescriptor.id).enqueue(LoyaltyCardExpandedActivity.this);
            }).setNegativeButton("No", null).create().show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A non-2xx response is routed into onFailure with a null throwable, so both error paths
        // hide progress and show the same generic error.
        if (response.isSuccessful()) {
            finish();
        } else {
            ElrenoLogger.showDebugMessage(this, response);
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        hideProgress();
        ElrenoLogger.showGenericError(LoyaltyCardExpandedActivity.this, t);
    }

    public static class LoyaltyCardExpandedView extends BaseLoyaltyCardView<LoyaltyDescriptor> {

        public SimpleAssetImageView mHeaderImage;

        private BarcodeView mBarcode;
        private ViewGroup mMetaContainer;
        private AbstractAssetImageView mPersonImage;
        /**
         * Kept from the constructor to inflate one metadata row per field into mMetaContainer.
         */
        private final LayoutInflater mLayoutInflater;

        public LoyaltyCardExpandedView(Context context) {
            this(context, null);
        }

        public LoyaltyCardExpandedView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LoyaltyCardExpandedView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            mLayoutInflater = LayoutInflater.from(context);
            // Inflates into this view itself, so the child lookups below find views in the
            // expanded card layout.
            mLayoutInflater.inflate(R.layout.loyalty_card_view_expanded, this);
            mHeaderImage = this.findViewById(R.id.cardHeaderImage);
            mMetaContainer = this.findViewById(R.id.loyaltyCardMetaContainer);
            mBarcode = this.findViewById(R.id.barCode);
            mHeaderImage.setRetainImage(true);
            mHeaderImage.setDefaultImage(R.drawable.loyalty_card_header_placeholder);
            mPersonImage = findViewById(R.id.personImage);
            mPersonImage.setRetainImage(true);
            mPersonImage.setDefaultImage(R.drawable.profile_placeholder);
        }

        @Override
        protected boolean shouldUpdate(LoyaltyDescriptor oldObject, LoyaltyDescriptor newObject) {
            return !oldObject.equals(newObject);
        }

        @Override
        protected boolean isValidObject(LoyaltyDescriptor object) {
            return object != null && object.hasValidData();
        }

        @Override
        protected void initialize() {
            final LoyaltyDescriptor data = getData();

            // With useAnimation set, the header shows the frame animation built from drawable
            // resources and backgroundImage is not loaded.
            if (data.useAnimation) {
                addHeaderSecurityAnimation();
            } else {
                mHeaderImage.loadAsset(data.backgroundImage);
            }

            if(data.personImage != null){
                mPersonImage.setVisibility(VISIBLE);
                mPersonImage.loadAsset(data.personImage);
            }
            else{
                mPersonImage.setVisibility(GONE);
            }


            // Integer.MIN_VALUE is the value this code treats as no colour, so when
            // getColorFromHexString returns it the card background is left as it was.
            final int cardColor = ColorUtil.getColorFromHexString(data.hexBackgroundColor);
            if(cardColor != Integer.MIN_VALUE) {
                this.setCardBackgroundColor(cardColor);
            }

            // The text colour may be Integer.MIN_VALUE; addHorizontalMetadata checks for that
            // itself.
            final int textColor = ColorUtil.getColorFromHexString(data.hexTextColor);
            // Only the first two fields are shown: with three fields, indexes 0 and 1 become rows
            // and index 2 is ignored. Rows are appended to mMetaContainer rather than replacing
            // existing ones.
            if (!data.fields.isEmpty()) {
                addHorizontalMetadata(data.fields.get(0), textColor);
                if(data.fields.size()>1) {
                    addHorizontalMetadata(data.fields.get(1), textColor);
                }
            }

            // Generation runs synchronously here; a null barcode or one without a type skips it
            // entirely.
            if (data.barcode != null && data.barcode.type != null) {
                mBarcode.loadBarcode(data.barcode, false);
            }
        }

        /**
         * Looks up drawables named brand_loyalty_animation_0, _1 and so on in order, and stops at
         * the first missing index, since getIdentifier returns 0 for an unknown name. With frames
         * 0 to 4 present, five frames of FRAME_LENGTH each are added; if frame 0 is missing, the
         * drawable has no frames.
         */
        private void addHeaderSecurityAnimation() {
            final AnimationDrawable animation = new AnimationDrawable();
            int index = 0;
            int resID;
            while ((resID = getResources().getIdentifier("brand_loyalty_animation_" + String.valueOf(index), "drawable", getContext().getPackageName())) != 0) {
                index++;
                Drawable d = getResources().getDrawable(resID);
                animation.addFrame(d, FRAME_LENGTH);
            }

            mHeaderImage.setImageDrawable(animation);
            animation.start();
        }

        private void addHorizontalMetadata(FieldDescriptor field, int textColor) {
            // Inflated with attachToRoot false so the layout params of mMetaContainer apply, then
            // added explicitly at the end.
            final ViewGroup metaItem = (ViewGroup)mLayoutInflater.inflate(R.layout.loyalty_card_expanded_metadata, mMetaContainer, false);

            TextView metaLabel = metaItem.findViewById(R.id.metaHeader);
            TextView metaValue = metaItem.findViewById(R.id.metaValue);

            metaLabel.setText(field.label);
            metaValue.setText(field.value);
            // The label and value keep the layout's text colour when no parsed colour was
            // supplied.
            if (textColor != Integer.MIN_VALUE) {
                metaLabel.setTextColor(textColor);
                metaValue.setTextColor(textColor);
            }

            mMetaContainer.addView(metaItem);
        }

        /**
         * Always reports false, regardless of any click listener set.
         */
        @Override
        public boolean isClickable() {
            return false;
        }
    }
}
