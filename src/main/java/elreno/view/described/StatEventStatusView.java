/*
 * Renders a two-team scoreboard from a StatEventCardDescriptor. The constructor inflates a fixed
 * layout, reads style attributes for colors, team text size and text selectability, and applies
 * them to the team views it owns. setData binds a descriptor: team names, logos, records and
 * ranks, the down-and-distance line, then the score container. The score container holds either a
 * score or a no-score sub-layout, and that sub-layout is rebuilt only when score presence differs
 * from the previously bound descriptor. mDescriptor is the only state carried between binds, and
 * it exists solely to make that comparison.
 */
package elreno.view.described;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.DescriptorEventStatusType;
import com.melrera.elreno.fan360.config.viewDescriptor.StatEventCardDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TeamMetadata;

import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;
import elreno.view.TimeoutDots;

/**
 * Implementation of a scoreboard.
 */
public class StatEventStatusView extends GridLayout {
    /**
     * Last descriptor passed to setData. It is null until the first bind, and it is read only by
     * hasScores to decide whether the score sub-layout must be swapped.
     */
    private StatEventCardDescriptor mDescriptor;

    // Left team.
    protected SimpleAssetImageView mLeftTeamLogo;
    /**
     * Score views live in the score sub-layout, not the fixed layout, so they are looked up on
     * each bind that has scores. They stay null until such a bind.
     */
    protected TextView mLeftTeamScore;
    protected TextView mLeftTeamName;
    protected TextView mLeftTeamRecord;
    protected TextView mLeftTeamRank;

    // Center details.
    protected TextView mCenterText;
    protected TextView mDownAndDistanceText;

    // Right team.
    protected SimpleAssetImageView mRightTeamLogo;
    protected TextView mRightTeamScore;
    protected TextView mRightTeamName;
    protected TextView mRightTeamRecord;
    protected TextView mRightTeamRank;

    // Stylings
    private int mPrimaryColor;
    /**
     * Tint for the possession arrow icons only; the possession dots and scores use mPrimaryColor
     * instead.
     */
    private int mPossessionArrowColor;
    private int mSecondaryColor;
    /**
     * Defaults to true when the attribute is absent. Score and center text pick it up at bind time
     * because their views are inflated later.
     */
    private boolean mIsSelectable;

    public StatEventStatusView(final Context context) {
        this(context, null);
    }

    public StatEventStatusView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before any findViewById call, so the child lookups below find the
     * inflated views. defStyle is passed as the default style attribute when reading attributes.
     */
    public StatEventStatusView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.stat_event_status_view, this);

        // Every color falls back to black when the attribute is missing.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.StatEventView, defStyle, 0);
        mPrimaryColor = t.getColor(R.styleable.StatEventView_eventDetailPrimaryColor, Color.BLACK);
        mPossessionArrowColor = t.getColor(R.styleable.StatEventView_eventDetailPossessionArrowPrimaryColor,
                Color.BLACK);
        mSecondaryColor = t.getColor(R.styleable.StatEventView_eventDetailSecondaryColor, Color.BLACK);
        // -1 marks "not set". getDimension returns pixels, and the cast truncates, so 14.6px
        // becomes 14.
        int teamTextSize = (int) t.getDimension(R.styleable.StatEventView_eventDetailTeamTextSize, -1);
        mIsSelectable = t.getBoolean(R.styleable.StatEventView_eventDetailSelectableText, true);
        // The TypedArray is recycled only after every attribute is read; reading from it
        // afterwards is not allowed.
        t.recycle();

        mLeftTeamLogo = findViewById(R.id.heroLeftTeamLogo);
        mRightTeamLogo = findViewById(R.id.heroRightTeamLogo);
        mLeftTeamName = findViewById(R.id.heroLeftTeamName);
        mRightTeamName = findViewById(R.id.heroRightTeamName);
        mLeftTeamRecord = findViewById(R.id.heroLeftTeamRecord);
        mRightTeamRecord = findViewById(R.id.heroRightTeamRecord);
        mDownAndDistanceText = findViewById(R.id.downAndDistanceText);
        mLeftTeamRank = findViewById(R.id.heroLeftTeamRank);
        mRightTeamRank = findViewById(R.id.heroRightTeamRank);
        // Only views in the fixed layout are styled here. Score, bonus, possession and center
        // views are styled during initialize, after their sub-layout exists.
        mDownAndDistanceText.setTextColor(mPrimaryColor);
        mLeftTeamName.setTextColor(mSecondaryColor);
        mLeftTeamRank.setTextColor(mSecondaryColor);
        mRightTeamName.setTextColor(mSecondaryColor);
        mRightTeamRank.setTextColor(mSecondaryColor);
        mLeftTeamRecord.setTextColor(mSecondaryColor);
        mRightTeamRecord.setTextColor(mSecondaryColor);

        // Without the attribute the layout's own sizes stay. COMPLEX_UNIT_PX is used because the
        // value is already in pixels.
        if (teamTextSize > 0) {
            mRightTeamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, teamTextSize);
            mLeftTeamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, teamTextSize);
            mLeftTeamRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, teamTextSize);
            mRightTeamRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, teamTextSize);
        }

        mLeftTeamName.setTextIsSelectable(mIsSelectable);
        mRightTeamName.setTextIsSelectable(mIsSelectable);
        mLeftTeamRecord.setTextIsSelectable(mIsSelectable);
        mRightTeamRecord.setTextIsSelectable(mIsSelectable);
        mLeftTeamRank.setTextIsSelectable(mIsSelectable);
        mRightTeamRank.setTextIsSelectable(mIsSelectable);
        mDownAndDistanceText.setTextIsSelectable(mIsSelectable);
    }

    /**
     * Binds the event's teams, scores and status to the scoreboard.
     */
    private void initialize(final StatEventCardDescriptor statEvent) {
        // Sets up the logo and name text views.
        if (statEvent.versus != null) {
            if (statEvent.versus.leftTeam != null) {
                mLeftTeamName.setText(statEvent.versus.leftTeam.team);
                mLeftTeamLogo.loadAsset(statEvent.versus.leftTeam.icon);
                mLeftTeamLogo.setRetainImage(true);
                if (!TextUtils.isEmpty(statEvent.versus.leftTeam.record)) {
                    mLeftTeamRecord.setVisibility(VISIBLE);
                    mLeftTeamRecord.setText(statEvent.versus.leftTeam.record);
                } else {
                    mLeftTeamRecord.setVisibility(GONE);
                }

                // standing is a nullable object; String.valueOf turns a standing of 3 into "3".
                if (statEvent.versus.leftTeam.standing != null) {
                    mLeftTeamRank.setVisibility(VISIBLE);
                    mLeftTeamRank.setText(String.valueOf(statEvent.versus.leftTeam.standing));
                } else {
                    mLeftTeamRank.setVisibility(GONE);
                }
            }
            if (statEvent.versus.rightTeam != null) {
                mRightTeamLogo.loadAsset(statEvent.versus.rightTeam.icon);
                mRightTeamLogo.setRetainImage(true);
                mRightTeamName.setText(statEvent.versus.rightTeam.team);
                if (!TextUtils.isEmpty(statEvent.versus.rightTeam.record)) {
                    mRightTeamRecord.setVisibility(VISIBLE);
                    mRightTeamRecord.setText(statEvent.versus.rightTeam.record);
                } else {
                    mRightTeamRecord.setVisibility(GONE);
                }

                if (statEvent.versus.rightTeam.standing != null) {
                    mRightTeamRank.setVisibility(VISIBLE);
                    mRightTeamRank.setText(String.valueOf(statEvent.versus.rightTeam.standing));
                } else {
                    mRightTeamRank.setVisibility(GONE);
                }
            }
        }

        // Update Down and Distance
        if (!TextUtils.isEmpty(statEvent.downAndDistance)) {
            mDownAndDistanceText.setVisibility(View.VISIBLE);
            mDownAndDistanceText.setText(statEvent.downAndDistance);
        } else {
            mDownAndDistanceText.setVisibility(View.GONE);
            // The text is cleared as well as hidden, so a stale value cannot reappear if
            // visibility is later changed.
            mDownAndDistanceText.setText(null);
        }
        boolean shouldHaveScores = hasScores(statEvent);
        // On the first bind mDescriptor is null, so hadScores is false. Example: a first
        // descriptor with scores gives should=true and had=false. The empty container is cleared,
        // then the score layout is inflated. A second descriptor with scores removes nothing and
        // reuses the existing sub-layout.
        boolean hadScores = hasScores(mDescriptor);
        LinearLayout scoreboard = findViewById(R.id.heroScoresContainer);
        if (shouldHaveScores != hadScores) {
            // The score state changed, so the current layout no longer fits.
            scoreboard.removeAllViews();
        }

        // The container is empty only on the first bind or right after a swap, so exactly one
        // sub-layout is ever present.
        if (scoreboard.getChildCount() == 0) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            if (shouldHaveScores) {
                // The view is inflated with attachToRoot false and then added explicitly, so the
                // inflated view itself is the child that is added.
                scoreboard.addView(layoutInflater.inflate(R.layout.default_hero_score, scoreboard, false));
            } else {
                scoreboard.addView(layoutInflater.inflate(R.layout.default_hero_noscore, scoreboard, false));
            }
        }

        // Only update the scoreboard if the event has scores.
        if (shouldHaveScores && statEvent.versus != null) {
            // Update left team scores
            if (statEvent.versus.leftTeam != null) {
                mLeftTeamScore = scoreboard.findViewById(R.id.heroLeftTeamScore);
                mLeftTeamScore.setText(statEvent.versus.leftTeam.score);
                mLeftTeamScore.setVisibility(VISIBLE);
                mLeftTeamScore.setTextColor(mPrimaryColor);
                mLeftTeamScore.setTextIsSelectable(mIsSelectable);

                // Timeout dots are searched from this view rather than from the scoreboard, so
                // they are found wherever they sit in the whole tree.
                TimeoutDots leftTimeoutsView = findViewById(R.id.heroLeftTeamTimeouts);
                leftTimeoutsView.setDotColor(mPrimaryColor);
                // A null timeoutsLeft hides the dots. Otherwise the whole team object is handed to
                // the dots view to draw from.
                if (statEvent.versus.leftTeam.timeoutsLeft != null) {
                    leftTimeoutsView.setVisibility(View.VISIBLE);
                    leftTimeoutsView.update(statEvent.versus.leftTeam);
                } else {
                    leftTimeoutsView.setVisibility(View.GONE);
                }

                ImageView leftPossession = scoreboard.findViewById(R.id.leftTeamPossession);
                if (statEvent.versus.leftTeam.hasPossession) {
                    leftPossession.setVisibility(View.VISIBLE);
                    leftPossession.setColorFilter(mPrimaryColor);
                } else {
                    leftPossession.setVisibility(View.GONE);
                }

                TextView leftBonus = scoreboard.findViewById(R.id.heroLeftBonus);
                // Double bonus wins when both flags are set. Example: bonus=true and
                // doubleBonus=true shows the double-bonus string; bonus=true alone shows the bonus
                // string.
                if (!statEvent.versus.leftTeam.bonus && !statEvent.versus.leftTeam.doubleBonus) {
                    leftBonus.setVisibility(View.GONE);
                    leftBonus.setText(null);
                } else {
                    leftBonus.setVisibility(View.VISIBLE);
                    leftBonus.setTextColor(mSecondaryColor);
                    if (statEvent.versus.leftTeam.doubleBonus) {
                        leftBonus.setText(R.string.ncaa_basketball_double_bonus);
                    } else {
                        leftBonus.setText(R.string.ncaa_basketball_bonus);
                    }
                }

                ImageView leftArrow = scoreboard.findViewById(R.id.heroPossessionArrowLeft);
                if (statEvent.versus.leftTeam.possessionArrow) {
                    leftArrow.setVisibility(VISIBLE);
                    leftArrow.setColorFilter(mPossessionArrowColor);
                } else {
                    // The arrow is made INVISIBLE rather than GONE, so it keeps its space and the
                    // scores do not shift when possession changes.
                    leftArrow.setVisibility(INVISIBLE);
                }
            }

            // Update right team scores.
            if (statEvent.versus.rightTeam != null) {
                mRightTeamScore = scoreboard.findViewById(R.id.heroRightTeamScore);
                mRightTeamScore.setText(statEvent.versus.rightTeam.score);
                mRightTeamScore.setVisibility(VISIBLE);
                mRightTeamScore.setTextColor(mPrimaryColor);
                mRightTeamScore.setTextIsSelectable(mIsSelectable);

                TimeoutDots rightTimeoutsView = findViewById(R.id.heroRightTeamTimeouts);
                rightTimeoutsView.setDotColor(mPrimaryColor);
                if (statEvent.versus.rightTeam.timeoutsLeft != null) {
                    rightTimeoutsView.setVisibility(View.VISIBLE);
                    rightTimeoutsView.update(statEvent.versus.rightTeam);
                } else {
                    rightTimeoutsView.setVisibility(View.GONE);
                }

                ImageView rightPossession = scoreboard.findViewById(R.id.rightTeamPossession);
                if (statEvent.versus.rightTeam.hasPossession) {
                    rightPossession.setVisibility(View.VISIBLE);
                    rightPossession.setColorFilter(mPrimaryColor);
                } else {
                    rightPossession.setVisibility(View.GONE);
                }

                TextView rightBonus = scoreboard.findViewById(R.id.heroRightBonus);
                if (!statEvent.versus.rightTeam.bonus && !statEvent.versus.rightTeam.doubleBonus) {
                    rightBonus.setVisibility(View.GONE);
                    rightBonus.setText(null);
                } else {
                    rightBonus.setVisibility(View.VISIBLE);
                    rightBonus.setTextColor(mSecondaryColor);
                    if (statEvent.versus.rightTeam.doubleBonus) {
                        rightBonus.setText(R.string.ncaa_basketball_double_bonus);
                    } else {
                        rightBonus.setText(R.string.ncaa_basketball_bonus);
                    }
                }

                ImageView rightArrow = scoreboard.findViewById(R.id.heroPossessionArrowRight);
                if (statEvent.versus.rightTeam.possessionArrow) {
                    rightArrow.setVisibility(VISIBLE);
                    rightArrow.setColorFilter(mPossessionArrowColor);
                } else {
                    rightArrow.setVisibility(INVISIBLE);
                }

            }

            LinearLayout possessionWrapper = scoreboard.findViewById(R.id.heroPossessionArrowWrapper);
            // The shared arrow wrapper shows when either team holds the arrow, and its label takes
            // the secondary color.
            if (statEvent.versus.leftTeam.possessionArrow || statEvent.versus.rightTeam.possessionArrow) {
                possessionWrapper.setVisibility(VISIBLE);

                TextView possessionArrowText = scoreboard.findViewById(R.id.heroPossessionArrow);
                possessionArrowText.setTextColor(mSecondaryColor);
            } else {
                possessionWrapper.setVisibility(GONE);
            }
        }

        // center text needs to be part of both layouts,
        // so set text to a field rather than local var
        mCenterText = scoreboard.findViewById(R.id.heroCenterText);
        // The center text is set on every bind, both with and without scores, because the view
        // exists in both sub-layouts.
        mCenterText.setText(getCenterText(statEvent));
        mCenterText.setTextColor(mPrimaryColor);
        mCenterText.setTextIsSelectable(mIsSelectable);

        // Stored last, so the next bind compares its score state against this one.
        mDescriptor = statEvent;
    }

    private boolean hasScores(final StatEventCardDescriptor statEvent) {
        // True only when both teams exist and both scores are non-empty. Example: left "21" with
        // right "" gives false, which selects the no-score layout.
        return !(statEvent == null || statEvent.versus == null || statEvent.versus.leftTeam == null || statEvent.versus.rightTeam == null
                || TextUtils.isEmpty(statEvent.versus.rightTeam.score) || TextUtils
                .isEmpty(statEvent.versus.leftTeam.score));
    }

    @SuppressWarnings("PMD.ConsecutiveLiteralAppends")
    private String getCenterText(final StatEventCardDescriptor statEvent) {
        // Returns an empty string for a null descriptor or when clock, date and period are all
        // empty.
        String text = "";
        if (statEvent != null) {
            // The clock is suppressed once the status is POST_GAME, which lets the date take its
            // place.
            if (!TextUtils.isEmpty(statEvent.clock) && DescriptorEventStatusType.POST_GAME != statEvent.status) {
                text += statEvent.clock;
            }

            final String eventDate = ViewDescriptorUtils
                    .generateDateTimeStringFromWrapper(getContext(), statEvent.date);
            // The date is used only when no clock text was produced. Example: post-game with a
            // clock of "0:00" shows the formatted date instead.
            if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(eventDate)) {
                text = eventDate;
            }

            // The period goes on its own line after any clock or date. Example: clock "5:32" and
            // period "3rd" give "5:32\n3rd"; a period alone gets no leading newline.
            if (!TextUtils.isEmpty(statEvent.period)) {
                if (!TextUtils.isEmpty(text)) {
                    text += "\n";
                }
                text += statEvent.period;
            }
        }

        return text;
    }

    /**
     * Public entry point. It rebinds every time it is called, with no equality short-circuit.
     */
    public void setData(final StatEventCardDescriptor descriptor) {
        initialize(descriptor);
    }
}
