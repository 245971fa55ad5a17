/*
 * Binds a JournalMatchDescriptor into a ticket-style card: a hero image, a date, a background
 * tinted with colors from the descriptor, and a center area. The center shows two team logos with
 * scores when stats exist, or a plain event name otherwise. That center sub-layout is inflated
 * into eventNameContainer only on the first bind or when the presence of stats changes, and the
 * view references it needs are looked up again at that moment. Other binds reuse the existing
 * references.
 */
package elreno.view.described;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.JournalMatchDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TeamMetadata;

import elreno.util.ColorUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;
import elreno.view.aspectRatio.AspectRatioImageView;

public class JournalMatchView extends DescribedView<JournalMatchDescriptor> {

    private TextView mEventDate;
    private AspectRatioImageView mHeroImage;

    private JournalMatchDescriptor mDescriptor;
    private TextView mNonStatEventName;
    private TextView mRightTeamScore;
    private TextView mLeftTeamScore;
    private SimpleAssetImageView mRightTeamLogo;
    private SimpleAssetImageView mLeftTeamLogo;
    private final View mMatchContainer;
    private final ViewGroup mEventNameContainer;

    public JournalMatchView(Context context) {
        this(context, null);
    }

    public JournalMatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JournalMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getLayoutInflater().inflate(R.layout.journal_ticket_small, this);

        mMatchContainer = findViewById(R.id.matchContainer);
        mEventNameContainer = findViewById(R.id.eventNameContainer);
        mHeroImage = findViewById(R.id.eventImage);
        mEventDate = findViewById(R.id.eventDate);

        // Image retention is set once here, since the hero view itself is never replaced.
        mHeroImage.setRetainImage(true);
    }

    @Override
    public void init(JournalMatchDescriptor data) {
        // Equal data leaves the view untouched.
        if (mDescriptor != null && data.equals(mDescriptor)) {
            return;
        }

        // The center is rebuilt only when stats appear or disappear, so two stat matches in a row
        // keep the same logo and score views.
        if (mDescriptor == null || (mDescriptor.stats == null) != (data.stats == null)) {
            // Removing the old children first keeps a single sub-layout in the container, so the
            // ids looked up next resolve to the new views.
            mEventNameContainer.removeAllViews();

            if (data.stats != null) {
                getLayoutInflater().inflate(R.layout.journal_match_stat_view, mEventNameContainer);

                mLeftTeamLogo = findViewById(R.id.leftTeamLogo);
                mRightTeamLogo = findViewById(R.id.rightTeamLogo);
                mLeftTeamScore = findViewById(R.id.leftTeamScore);
                mRightTeamScore = findViewById(R.id.rightTeamScore);

                mLeftTeamLogo.setRetainImage(true);
                mRightTeamLogo.setRetainImage(true);
            } else {
                getLayoutInflater().inflate(R.layout.journal_match_event_name, mEventNameContainer);

                mNonStatEventName = findViewById(R.id.nonStatEventName);
            }
        }

        mDescriptor = data;

        // Exactly one of the two branches' views exists at this point, matching whether data.stats
        // is null, because the block above rebuilt the center for that case.
        if (data.stats != null) {
            mLeftTeamLogo.loadAsset(data.stats.leftTeam.icon);
            mRightTeamLogo.loadAsset(data.stats.rightTeam.icon);
            mRightTeamScore.setText(data.stats.rightTeam.score);
            mLeftTeamScore.setText(data.stats.leftTeam.score);
        } else {
            mNonStatEventName.setText(data.eventName);
        }

        mHeroImage.loadAsset(data.eventImage);

        mEventDate.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), data.day));

        // Only a GradientDrawable background is recolored here; any other background keeps its
        // look.
        Drawable containerBackground = mMatchContainer.getBackground();
        if (containerBackground instanceof GradientDrawable) {
            // mutate() gives this view its own drawable state, so the color and stroke set below
            // do not change other views that share the same background resource.
            GradientDrawable background = (GradientDrawable) containerBackground.mutate();

            background.setColor(ColorUtil.getColorFromHexString(data.hexBackgroundColor));

            Resources resources = getResources();
            // The stroke width comes from a dimension resource; only the stroke's color follows
            // the descriptor.
            background.setStroke(resources.getDimensionPixelSize(R.dimen.my_matches_border_width),
                    ColorUtil.getColorFromHexString(data.hexBorderColor));
        }
    }
}
