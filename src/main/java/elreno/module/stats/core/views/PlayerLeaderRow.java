/*
 * Row view that inflates the player row layout into itself. Two styled boolean attributes choose a
 * zebra background and whether the team logo shows. Public setters fill the number, name, team and
 * stat value, and setPlayer derives the name and number from a Player model.
 */
package elreno.module.stats.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrera.fan360.Player;
import com.melrera.elreno.core.R;

import elreno.util.StatsUtil;

public class PlayerLeaderRow extends RelativeLayout {
	private TextView mPlayerNumber;
	private TextView mPlayerName;
	private TextView mStatValue;
	private TextView mPlayerTeam;

	public PlayerLeaderRow(Context context) {
		this(context, null);
	}

	public PlayerLeaderRow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerLeaderRow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Both attributes default to false when the XML omits them. The TypedArray is recycled
		// once the two booleans are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerLeaderRow, defStyleAttr, 0);

		boolean darkBackground = a.getBoolean(R.styleable.PlayerLeaderRow_darkBackground, false);
		boolean showTeamLogo = a.getBoolean(R.styleable.PlayerLeaderRow_showTeamLogo, false);

		a.recycle();

		LayoutInflater l = LayoutInflater.from(context);
		l.inflate(R.layout.stats_core_player_row, this);

		ImageView teamLogo = findViewById(R.id.teamLogo);
		mPlayerNumber = findViewById(R.id.playerNumber);
		mPlayerTeam = findViewById(R.id.playerTeam);
		mPlayerName = findViewById(R.id.playerName);
		mStatValue = findViewById(R.id.statValue);

		if (darkBackground) {
			setBackgroundResource(R.color.semi_transparent_zebra);
		}

		// This only ever makes the logo visible. When the attribute is false, the visibility given
		// in the inflated layout stays as it is.
		if (showTeamLogo) {
			teamLogo.setVisibility(VISIBLE);
		}
	}

	/**
	 * A null player leaves the row's current text untouched. The team and stat value are never set
	 * from the model.
	 */
	public void setPlayer(Player playerModelObject) {
		if (playerModelObject != null) {
			setPlayerName(playerModelObject);
			setPlayerNumber(playerModelObject);
		}
	}

	private void setPlayerName(Player playerModelObject) {
		// Joins the first and last name with a space and skips any empty part. For example, "Ann"
		// with no last name gives "Ann ", with a trailing space. If both parts are empty, the name
		// is not changed.
		if (!TextUtils.isEmpty(playerModelObject.firstName) || !TextUtils.isEmpty(playerModelObject.lastName)) {
			StringBuilder builder = new StringBuilder();
			if (!TextUtils.isEmpty(playerModelObject.firstName)) {
				builder.append(playerModelObject.firstName);
				builder.append(' ');
			}
			if (!TextUtils.isEmpty(playerModelObject.lastName)) {
				builder.append(playerModelObject.lastName);
			}
			setPlayerName(builder.toString());
		}
	}

	private void setPlayerNumber(Player playerModelObject) {
		// The number is boxed, and a null value leaves the previous number text in place.
		if (playerModelObject.number != null) {
			setPlayerNumber(playerModelObject.number.intValue());
		}
	}

	/**
	 * Empty or null names are ignored, so the previous text stays.
	 */
	public void setPlayerName(String name) {
		if (!TextUtils.isEmpty(name)) {
			mPlayerName.setText(name);
		}
	}

	public void setPlayerNumber(int number) {
		mPlayerNumber.setText(StatsUtil.formatIntegerObject(number));
	}

	public void setPlayerTeam(String team) {
		if (!TextUtils.isEmpty(team)) {
			mPlayerTeam.setText(team);
		}
	}

	/**
	 * String.valueOf always prints a decimal part; for example, 12f shows as "12.0".
	 */
	public void setStatValue(float value) {
		mStatValue.setText(String.valueOf(value));
	}
}
