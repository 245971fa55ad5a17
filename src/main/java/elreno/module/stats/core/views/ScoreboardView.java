/*
 * Horizontal white scoreboard holding the home and away scores and logos, the current time and the
 * period. The view draws its own border lines in onDraw, using a stroke paint whose width is the
 * border size. The constructor and showLogos give child views margins of that same size, which
 * leave gaps where the lines fall. updateForGame and setCurrentTime turn game and event data into
 * scores, time and period text through StatsUtil.
 */
package elreno.module.stats.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.fan360.EventStatus;
import com.melrera.fan360.GameStats;
import com.melrera.fan360.StatEvent;
import com.melrera.fan360.Team;
import com.melrera.elreno.core.R;

import elreno.module.main.ElrenoLogger;
import elreno.util.StatsUtil;
import elreno.view.SimpleAssetImageView;

public class ScoreboardView extends LinearLayout {
	private TextView homeTeamScore;
	private TextView awayTeamScore;
	private TextView currentTime;
	private SimpleAssetImageView homeTeamLogo;
	private SimpleAssetImageView awayTeamLogo;
	private TextView currentPeriod;

	/**
	 * Border width in pixels; it comes from the borderSize attribute, or from the
	 * stats_core_border_size dimension when the attribute is absent.
	 */
	private int mBorderSize;

	private int mLowerOffsetSize;//half the border size, rounded down
	private int mOffsizeSize; //half the border size, rounded to nearest

	/**
	 * Stroke paint for every border line. Its colour comes from setBorderColor, and its width is
	 * set at the end of the constructor.
	 */
	private Paint mShadowPaint = new Paint();

	public ScoreboardView(Context context) {
		this(context, null);
	}

	public ScoreboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScoreboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater l = LayoutInflater.from(context);
		l.inflate(R.layout.stats_core_full_scoreboard, this);

		setBackgroundColor(Color.WHITE);
		setOrientation(HORIZONTAL);

		homeTeamScore = findViewById(R.id.homeTeamScore);
		awayTeamScore = findViewById(R.id.awayTeamScore);
		currentTime = findViewById(R.id.currentTime);
		homeTeamLogo = findViewById(R.id.homeTeamLogo);
		awayTeamLogo = findViewById(R.id.awayTeamLogo);
		currentPeriod = findViewById(R.id.currentPeriod);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoreboardView, defStyle, 0);
		mBorderSize = a.getDimensionPixelSize(R.styleable.ScoreboardView_borderSize, getResources().getDimensionPixelSize(R.dimen.stats_core_border_size));
		// A stroke is centred on its line, so drawing half a border width in from an edge keeps
		// the full stroke inside the view. The two roundings split an odd width. For example, a
		// border of 5 gives 5/2f + 0.5 = 3 for mOffsizeSize and 5/2 = 2 for mLowerOffsetSize.
		mOffsizeSize = (int) (mBorderSize / 2f + 0.5f);
		mLowerOffsetSize = mBorderSize / 2;

		LinearLayout.LayoutParams homeScoreLP = (LinearLayout.LayoutParams) homeTeamScore.getLayoutParams();
		// These margins keep the score views clear of the left and bottom border strips.
		homeScoreLP.bottomMargin = mBorderSize;
		homeScoreLP.leftMargin = mBorderSize;

		homeTeamScore.setLayoutParams(homeScoreLP);

		LinearLayout.LayoutParams awayScoreLP = (LinearLayout.LayoutParams) awayTeamScore.getLayoutParams();
		awayScoreLP.bottomMargin = mBorderSize;
		awayScoreLP.rightMargin = mBorderSize;

		awayTeamScore.setLayoutParams(awayScoreLP);

		boolean showLogos = a.getBoolean(R.styleable.ScoreboardView_hasLogos, true);
		// Must come after mBorderSize is set, because showLogos applies it as margins.
		showLogos(showLogos);

		int borderColor = a.getColor(R.styleable.ScoreboardView_borderColor, getResources().getColor(R.color.stats_scoreboard_border));
		setBorderColor(borderColor);

		a.recycle();

		// Clears the no-draw flag so onDraw runs for this layout and the border lines get painted.
		setWillNotDraw(false);

		mShadowPaint.setStrokeWidth(mBorderSize);
		mShadowPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Lines are drawn after the background. Children are drawn afterwards and would cover the
		// lines, which is why they carry margins. No top line is drawn.
		super.onDraw(canvas);

		//Left
		canvas.drawLine(mLowerOffsetSize, 0, mLowerOffsetSize, getHeight(), mShadowPaint);

		//Bottom
		canvas.drawLine(0, getHeight() - mOffsizeSize, getWidth(), getHeight() - mOffsizeSize, mShadowPaint);

		//Description Right
		canvas.drawLine(homeTeamScore.getRight() + mLowerOffsetSize, 0, homeTeamScore.getRight() + mLowerOffsetSize, getHeight(), mShadowPaint);

		//Description Left
		canvas.drawLine(awayTeamScore.getLeft() - mOffsizeSize, 0, awayTeamScore.getLeft() - mOffsizeSize, getHeight(), mShadowPaint);

		//Right
		canvas.drawLine(getWidth() - mOffsizeSize, 0, getWidth() - mOffsizeSize, getHeight(), mShadowPaint);
	}

	//Public setter methods
	public void setHomeTeamScore(Integer score) {
		// A null score leaves the previous text.
		if (score != null) {
			homeTeamScore.setText(String.valueOf(score));
		}
	}

	public void setAwayTeamScore(Integer score) {
		if (score != null) {
			awayTeamScore.setText(String.valueOf(score));
		}
	}

	public void setCurrentTime(String timeString) {
		currentTime.setText(timeString);
	}

	public void setCurrentPeriod(String periodString) {
		// An empty period removes the period view from the layout with GONE; any text brings it
		// back.
		if (!TextUtils.isEmpty(periodString)) {
			currentPeriod.setVisibility(View.VISIBLE);
		} else {
			currentPeriod.setVisibility(View.GONE);
		}

		currentPeriod.setText(periodString);
	}

	/**
	 * A null team shows the generic error through ElrenoLogger instead of loading a logo.
	 */
	public <T extends Team> void loadHomeLogo(T team) {
		if (team != null) {
			homeTeamLogo.loadAsset(team.primaryAssetId, false);
		} else {
			ElrenoLogger.showOopsError(getContext());
		}
	}

	public void loadHomeLogo(String assetId) {
		homeTeamLogo.loadAsset(assetId, false);
	}

	public <T extends Team> void loadAwayLogo(T team) {
		if (team != null) {
			awayTeamLogo.loadAsset(team.primaryAssetId, false);
		} else {
			ElrenoLogger.showOopsError(getContext());
		}
	}

	public void loadAwayLogo(String assetId) {
		awayTeamLogo.loadAsset(assetId, false);
	}

	public void setBorderColor(int color) {
		mShadowPaint.setColor(color);
	}

	public void setBorderColorRes(final int colorResource) {
		mShadowPaint.setColor(getResources().getColor(colorResource));
	}

	public void showLogos(boolean value) {
		// With logos hidden, the time view takes the left, right and bottom margins the logos
		// would otherwise carry. With logos shown, the logos get the outer margins and the time
		// view gets only a bottom margin.
		if (!value) {
			homeTeamLogo.setVisibility(View.GONE);
			awayTeamLogo.setVisibility(View.GONE);

			LinearLayout.LayoutParams currentTimeLP = (LinearLayout.LayoutParams) currentTime.getLayoutParams();
			currentTimeLP.leftMargin = mBorderSize;
			currentTimeLP.rightMargin = mBorderSize;
			currentTimeLP.bottomMargin = mBorderSize;

			currentTime.setLayoutParams(currentTimeLP);
		} else {
			homeTeamLogo.setVisibility(View.VISIBLE);
			awayTeamLogo.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) awayTeamLogo.getLayoutParams();
			layoutParams.bottomMargin = mBorderSize;
			layoutParams.rightMargin = mBorderSize;

			awayTeamLogo.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) homeTeamLogo.getLayoutParams();
			layoutParams.bottomMargin = mBorderSize;
			layoutParams.leftMargin = mBorderSize;

			homeTeamLogo.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) currentTime.getLayoutParams();
			layoutParams.bottomMargin = mBorderSize;

			currentTime.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Either argument may be null. Scores update only from a non-null game, and the time updates
	 * only when there is an event.
	 */
	public void updateForGame(GameStats game, StatEvent event) {
		if (game != null) {
			if (game.awayTeamStatus != null) {
				setAwayTeamScore(game.awayTeamStatus.score);
			}

			if (game.homeTeamStatus != null) {
				setHomeTeamScore(game.homeTeamStatus.score);
			}
		}

		if (event != null) {
			setCurrentTime(game, event);
		}
	}

	/**
	 * With a game, the event is dereferenced for its sport, so the event must be non-null, and the
	 * period is set only for sports where StatsUtil shows one. Without a game, a pre-game string
	 * is built from zero values and the event's display start time.
	 */
	public void setCurrentTime(GameStats game, StatEvent event) {
		if (game != null) {
			setCurrentTime(StatsUtil.getFormattedCurrentTimeString(game, event));
			if (StatsUtil.showPeriod(event.sport)) {
				setCurrentPeriod(StatsUtil.getFormattedPeriod(game, event));
			}
		} else if (event != null) {
			setCurrentTime(StatsUtil.getFormattedCurrentTimeString(0, 0, EventStatus.PRE_GAME, null, event.displayStartTime, event.sport));
		}
	}
}
