/*
 * Base for event cards that show a hero image above other content: subclasses supply the image
 * view, and this class validates events, decides when a rebind is needed and sizes the hero image
 * to a 16:9 box before loading the event's primary asset. The sizing needs the view's laid-out
 * width, so when the view has not been measured yet the work is deferred to a global layout pass.
 */
package elreno.view.googleCard;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.events.Event;

import elreno.view.SimpleAssetImageView;

public abstract class BaseFeaturedEventCardView extends ElrenoCardView<Event> {


    public BaseFeaturedEventCardView(Context context) {
        this(context, null);
    }

    public BaseFeaturedEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFeaturedEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPreventCornerOverlap(false);
    }

    @Override
    protected boolean isValidObject(Event object) {
        return object != null && !TextUtils.isEmpty(object.id)
                && object.primaryName != null && !object.primaryName.isEmpty()
                && (object.startDateTime != null || object.startDate != null);
    }

    @Override
    protected boolean shouldUpdate(Event first, Event second) {
        // A rebind is requested when the event id changes, or for the same event while the hero
        // image has not yet produced a result, so a pending or failed load gets another chance.
        return !first.id.equals(second.id) || (getHeroImageView() != null && !getHeroImageView().hasResult());
    }

    protected abstract SimpleAssetImageView getHeroImageView();

    protected void initDefaultHeroImage() {
        // Either dimension being zero defers the work, but the listener waits only for a positive
        // width, since the height is derived from the width.
        if (getHeroImageView().getHeight() == 0 || getHeroImageView().getWidth() == 0) {
            // Wait until the hero image has been laid out so its width is known
            getHeroImageView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(16)
                @Override
                public void onGlobalLayout() {
                    if (getHeroImageView().getWidth() > 0) {
                        initDefaultImage();
                        // Removed after the first pass with a usable width, so the image is sized
                        // and loaded once per deferral rather than on every layout.
                        getHeroImageView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            initDefaultImage();
        }
    }

    private void initDefaultImage() {
        Asset primaryAsset = getData().getPrimaryAsset();
        // The tag remembers the last asset loaded into the hero view; binding the same asset again
        // skips resizing and reloading.
        if (getHeroImageView().getTag() == null || !getHeroImageView().getTag().equals(primaryAsset)) {
            // Height is 16:9 of the width, e.g. a width of 320 gives 320 / 16 * 9 = 180, truncated
            // to an int.
            int desiredHeight = (int) (getHeroImageView().getWidth() / 16.0f * 9.0f);
            ViewGroup.LayoutParams params = getHeroImageView().getLayoutParams();
            params.height = desiredHeight;
            getHeroImageView().setLayoutParams(params);
            getHeroImageView().setDesiredHeight(desiredHeight);
            getHeroImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            getHeroImageView().loadAsset(primaryAsset);
            getHeroImageView().setTag(primaryAsset);
        }
    }

}
