/*
 * Single-line text view that shows a player's formatted name and falls back to a short form when
 * the full name is wider than the space available. setPlayer, both setTextSize overloads and
 * onLayout all call resizeText. resizeText measures the full name with the view's own paint
 * against the width left inside the compound padding.
 */
package elreno.module.stats.core.views;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melrera.fan360.Player;

import elreno.util.StatsUtil;

public class PlayerNameTextView extends AppCompatTextView {

	private boolean mNeedsCheckLength = false;

	private Player mPlayer;

	public PlayerNameTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine(true);
	}

	public PlayerNameTextView(Context context) {
		this(context, null);
	}

	public PlayerNameTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		resizeText(getAvailableWidth(), getHeight());
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		resizeText(getAvailableWidth(), getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The available size is worked out from the new bounds minus compound padding. This
		// happens before super.onLayout, so the text is already chosen when the layout completes.
		if (changed || mNeedsCheckLength) {
			resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
				bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop());
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	public void resizeText(int availableWidthPx, @SuppressWarnings("UnusedParameters") int height) {
		// Both first and last name are required; otherwise the text is cleared. This runs before
		// the width check, so even an unmeasured view is cleared.
		if (mPlayer == null || TextUtils.isEmpty(mPlayer.lastName) || TextUtils.isEmpty(mPlayer.firstName)) {
			this.setText("");
			return;
		}
		// A width of 0 means the view has not been laid out yet. The text is left alone, and
		// onLayout calls this again once the bounds change.
		if (availableWidthPx == 0) {
			return;
		}

		String playerName = StatsUtil.getFormattedName(mPlayer);
		Paint paint = getPaint();
		float fullLength = paint.measureText(playerName);

		//Trim the text to a shortened form
		if (fullLength > availableWidthPx) {
			String playerNameFlat = StatsUtil.getFormattedShortName(mPlayer);

			this.setText(playerNameFlat);
		} else {
			this.setText(playerName);
		}

		mNeedsCheckLength = false;
	}

	public void setPlayer(Player player) {
		mPlayer = player;
		resizeText(getAvailableWidth(), getHeight());
	}

	private int getAvailableWidth() {
		int width = getWidth();
		// Returns 0 for an unmeasured view instead of a negative width left over after subtracting
		// padding.
		return width == 0 ? 0 : width - getCompoundPaddingLeft() - getCompoundPaddingRight();
	}
}
