package elreno.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melrera.elreno.fan360.common.Address;

public class CommonUtil {

    /**
	 * Parse address from an <code>Address</code> to a string using the following pattern:
	 *
	 * <PRE>
	 * 		LINE1, MUNICIPALITY, DISTRICT POSTALCODE
	 * </PRE>
	 *
	 * @param address the address to represent in a string
	 * @return an address string
	 */
	public static String parseAddress(Address address) {

		if (address == null) {
			return "";
		}

		StringBuilder stringBuilder = new StringBuilder();

		// line1
		if (!TextUtils.isEmpty(address.line1)) {
			stringBuilder.append(address.line1);
		}

		// municipality
		if (!TextUtils.isEmpty(address.municipality)) {
			if (stringBuilder.length() > 0) {
				stringBuilder.append(',').append(' ');
			}
			stringBuilder.append(address.municipality);
		}

		// district
		if (address.district != null) {
			if (stringBuilder.length() > 0) {
				stringBuilder.append(',').append(' ');
			}

			stringBuilder.append(LocalizedStringUtil.getString(address.district.displays));
		}

		// postal code
		if (!TextUtils.isEmpty(address.postalCode)) {
			if (stringBuilder.length() > 0) {
				stringBuilder.append(' ');
			}
			stringBuilder.append(address.postalCode);
		}

		return stringBuilder.toString();
	}

	/**
	 * Get the onTouchListener for a TextView that parses html, make sure that the TextView has a movement method of LinkMovementMethod
	 *
	 * <br />
	 * EXAMPLE USAGE: <br />
	 * <code>TextView link = findViewById(R.id.htmllink); <br />
	 * link.setMovementMethod(LinkMovementMethod.getInstance()); <br />
	 * link.setOnTouchListener(CommonUtil.getHtmlTextViewTouchListener());</code>
	 *
	 * @return a OnTouchListener for a TextView that parses links
	 */
	public static View.OnTouchListener getHtmlTextViewTouchListener() {

		return (v, event) -> {
			boolean processed = false;
			if (v != null && v instanceof TextView && event != null) {
				TextView widget = (TextView) v;
				Object text = widget.getText();
				if (text instanceof Spanned) {
					Spanned buffer = (Spanned) text;
					int action = event.getAction();

					if (action == MotionEvent.ACTION_UP ||
							action == MotionEvent.ACTION_DOWN) {
						int x = (int) event.getX();
						int y = (int) event.getY();

						// Converts view coordinates to layout coordinates: remove padding, then
						// add scroll.
						x -= widget.getTotalPaddingLeft();
						y -= widget.getTotalPaddingTop();

						x += widget.getScrollX();
						y += widget.getScrollY();

						Layout layout = widget.getLayout();
						int line = layout.getLineForVertical(y);
						int off = layout.getOffsetForHorizontal(line, x);

						// Only spans covering the exact character under the touch count.
						ClickableSpan[] links = buffer.getSpans(off, off,
								ClickableSpan.class);

						if (links.length != 0) {
							// The click fires on UP. DOWN only highlights, but still returns true,
							// so the view keeps receiving the gesture.
							if (action == MotionEvent.ACTION_UP) {
								links[0].onClick(widget);
							} else if (action == MotionEvent.ACTION_DOWN && buffer instanceof Spannable) {
								Selection.setSelection((Spannable) buffer,
										buffer.getSpanStart(links[0]),
										buffer.getSpanEnd(links[0]));
							}
							processed = true;
						} else if (buffer instanceof Spannable) {
							Selection.removeSelection((Spannable) buffer);
						}
					}

				}
			}
			// Returning false lets the TextView's own touch handling run.
			return processed;
		};
	}
}
