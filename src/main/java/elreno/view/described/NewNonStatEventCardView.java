/*
 * Event card for events without team stats. It shows a title, an image and, when the descriptor
 * allows it, a favorite toggle. On each bind, the base fills in time and tickets first. The toggle
 * is then set from the descriptor with its listener detached, a new listener is attached for
 * favoriteable events, and the title and image are loaded. Toggling sends an analytics event,
 * enqueues an add or delete favorite request for the signed-in customer, and records the new state
 * on the descriptor.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.BaseScheduleEntryDescriptor;
import com.melrera.elreno.fan360.events.EventFavorite;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.service.retrofit.RetrofitEventFavoriteService;
import elreno.service.retrofit.callback.ElrenoEmptyRetrofitCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.view.SimpleAssetImageView;

public class NewNonStatEventCardView extends NewBaseEventCardView {
    private SimpleAssetImageView mEventImage;
    private TextView mEventTitle;
    private final CheckBox mEventFavoriteButton;
    private final View mEventFavoriteContainer;

    private final RetrofitEventFavoriteService mEventFavoritesService;

    @Override
    protected int getLayoutResource() {
        return R.layout.new_non_stat_card_view;
    }

    public NewNonStatEventCardView(Context context) {
        this(context, null);
    }

    public NewNonStatEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewNonStatEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEventImage = findViewById(R.id.eventImage);
        mEventTitle = findViewById(R.id.eventTitle);
        mEventFavoriteButton = findViewById(R.id.favoriteEventToggle);
        mEventFavoriteContainer = findViewById(R.id.favoritEventToggleContainer);

        // The service for favorite add and delete requests is obtained once per view.
        mEventFavoritesService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitEventFavoriteService.class);
        mEventImage.setRetainImage(true);
    }

    @Override
    protected void initialize() {
        super.initialize();
        BaseScheduleEntryDescriptor data = getData();

        // The listener is removed before setChecked, so restoring the stored state does not send
        // an analytics event or a favorite request.
        mEventFavoriteButton.setOnCheckedChangeListener(null);
        mEventFavoriteButton.setChecked(data.favorited);
        if (data.favoriteable) {
            mEventFavoriteContainer.setVisibility(View.VISIBLE);
            // The customer id is read once per bind and captured by the listener.
            final String userId = ElrenoProxy.getInstance().getAuthenticationManager().getAuthenticatedCustomerId();
            mEventFavoriteButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // getData is read at tap time, so the request uses the event currently bound
                    // rather than the one bound when the listener was created.
                    ElrenoProxy.getInstance().sendGAEvent(R.string.ga_favorited_event, ElrenoGACategory.EVENT, getData().id);
                    mEventFavoritesService.addFavoriteEvent(userId, new EventFavorite(getData().id, userId))
                            .enqueue(new ElrenoEmptyRetrofitCallback());
                } else {
                    ElrenoProxy.getInstance().sendGAEvent(R.string.ga_unfavorited_event, ElrenoGACategory.EVENT, getData().id);
                    mEventFavoritesService.deleteFavoriteEvent(userId, getData().id)
                            .enqueue(new ElrenoEmptyRetrofitCallback());
                }

                // The descriptor is updated right away, without waiting for the request, so a
                // later bind of the same descriptor shows the toggled state.
                getData().favorited = isChecked;
            });

        } else {
            mEventFavoriteContainer.setVisibility(View.GONE);
        }

        mEventTitle.setText(LocalizedStringUtil.getString(data.title));
        mEventImage.loadAsset(data.image);
    }

    @Override
    protected void clear() {
        super.clear();
        mEventTitle.setText("");
        mEventImage.clearImageDrawable();
    }

    @Override
    protected boolean isValidObject(BaseScheduleEntryDescriptor data) {
        // Besides the base check, events whose localized title is empty are rejected.
        return super.isValidObject(data) && !TextUtils.isEmpty(LocalizedStringUtil.getString(data.title));
    }
}
