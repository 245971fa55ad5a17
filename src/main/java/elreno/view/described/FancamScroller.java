/*
 * Fills a horizontal scrolling widget from a FancamScrollerDescriptor: an optional header from the
 * localized name, an optional call-to-action link with a tinted icon, and a recycler view of
 * gallery photos. init does nothing when it receives a descriptor equal to the last one. The two
 * overrides report swipe and swipe-end analytics events in the social category.
 */
package elreno.view.described;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melrera.fan360.PhotoContent;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.FancamScrollerDescriptor;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.LocalizedStringUtil;
import elreno.util.ResourceUtil;
import elreno.util.ViewDescriptorUtils;

public class FancamScroller extends HorizontalScrollingWidget<FancamScrollerDescriptor> implements OnEndReachedListener {

    private FancamScrollerDescriptor mDescriptor;

    public FancamScroller(Context context) {
        this(context, null);
    }

    public FancamScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FancamScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(FancamScrollerDescriptor descriptor) {
        // A null stored descriptor makes the first call run. Later calls run again only for a
        // descriptor that differs by equals.
        if (mDescriptor == null || !mDescriptor.equals(descriptor)) {
            mDescriptor = descriptor;

            String title = LocalizedStringUtil.getString(mDescriptor.name);
            // An empty localized name clears the header and hides it with GONE.
            if (!TextUtils.isEmpty(title)) {
                mHeader.setText(title);
                mHeader.setVisibility(VISIBLE);
            } else {
                mHeader.setText(null);
                mHeader.setVisibility(GONE);
            }

            // The link appears only when the button exists, is enabled and has valid navigation.
            // Any failed check hides it.
            if (mDescriptor.button != null && mDescriptor.button.enabled && ViewDescriptorUtils.isValidNavigation(mDescriptor.button)) {
                Resources resources = getResources();
                mLink.setText(LocalizedStringUtil.getString(mDescriptor.button.name));
                mLink.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), mDescriptor.button));

                Drawable drawable = resources.getDrawable(ResourceUtil.getGalleryIconFromStringValue(mDescriptor.button.icon));
                if (drawable != null) {
                    // mutate gives this drawable its own state, so the color filter does not tint
                    // other uses of the same drawable resource.
                    drawable = drawable.mutate();
                    drawable.setColorFilter(ElrenoConfig.callToActionColor(), PorterDuff.Mode.SRC_IN);
                    int size = resources.getDimensionPixelSize(R.dimen.fancam_button_icon_size);
                    // Drawables passed to setCompoundDrawables need explicit bounds; here they
                    // form a square of the configured icon size.
                    drawable.setBounds(0, 0, size, size);
                    mLink.setCompoundDrawables(drawable, null, null, null);
                }

                mLink.setVisibility(VISIBLE);
            } else {
                mLink.setVisibility(GONE);
            }

            if (mDescriptor.galleryContent != null) {
                // The first gallery creates the adapter with this widget as its end-reached
                // listener. Later galleries reuse that adapter, replacing its items and notifying
                // a full change. A null galleryContent leaves the current photos in place.
                if (mRecyclerView.getAdapter() == null) {
                    mRecyclerView.setAdapter(new FancamScrollerAdapter(mDescriptor.galleryContent.photos, this));
                } else {
                    FancamScrollerAdapter adapter = (FancamScrollerAdapter) mRecyclerView.getAdapter();
                    adapter.clear();

                    adapter.addAll(mDescriptor.galleryContent.photos);

                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void sendSwipeGAEvent() {
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_fancam_swipe, ElrenoGACategory.SOCIAL, 0);
    }

    @Override
    protected void sendSwipeEndGAEvent() {
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_fancam_swipe_end, ElrenoGACategory.SOCIAL, 0);
    }
}
