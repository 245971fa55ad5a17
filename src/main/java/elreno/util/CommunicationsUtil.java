/*
 * Formats timing text for communications and picks the card view class for each communication
 * kind. The expiry helpers compare the end date with the current time: the text uses a fixed date
 * beyond three hours and a countdown below that. The timer refreshes an ExpirationCountdown and
 * marks it expired when time runs out.
 */
package elreno.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.communications.BannerAd;
import com.melrera.elreno.fan360.communications.CommentRequest;
import com.melrera.elreno.fan360.communications.Communication;
import com.melrera.elreno.fan360.communications.InformationalMessage;
import com.melrera.elreno.fan360.communications.Offer;
import com.melrera.elreno.fan360.communications.PollQuestion;
import com.melrera.elreno.fan360.communications.SurveyQuestion;

import java.util.Date;

import elreno.module.dimension.ExpirationCountdown;
import elreno.view.googleCard.BannerCardView;
import elreno.view.googleCard.CommentRequestCardView;
import elreno.view.googleCard.InformationCardView;
import elreno.view.googleCard.OfferCardView;
import elreno.view.googleCard.PollCardView;
import elreno.view.googleCard.SurveyCardView;

public class CommunicationsUtil {

	public static final long MILLIS_IN_MINUTE = 60 * 1000;
	public static final long MILLIS_IN_HOUR = MILLIS_IN_MINUTE * 60;
	public static final long MILLIS_IN_DAY = MILLIS_IN_HOUR * 24;
	public static final long MILLIS_IN_YEAR = MILLIS_IN_DAY * 365;

	//get expiration boundary (3 hours)
	private static final int EXPIRATION_BOUNDARY = 3 * 60 * 60 * 1000;

	/**
	 * Null communication or end date gives null. A null context gives an empty result. An end date
	 * already past also takes the countdown branch, with a negative second count.
	 */
	public static CharSequence getCommunicationExpiresString(Context context, Communication communication) {

		if(communication == null || communication.endDate == null) return null;

		Date endDate = communication.endDate;

		Date now = new Date();

		long timeDiff = endDate.getTime() - now.getTime();

		StringBuilder expiresString = new StringBuilder();

		if (timeDiff > EXPIRATION_BOUNDARY) {
			if (context != null) {
				expiresString.append(context.getResources().getString(R.string.offer_expiration_text)).append(' ')
						.append(DateFormatUtil.getNumericDateTime(context, endDate));
			}
		} else if (context != null) {
			expiresString.append(context.getString(R.string.offer_expiration_countdown_text,
					EventUtil.getLongTimeString((int)(timeDiff/1000))));
		}
		// Parsed as HTML, so the resource strings may carry markup.
		return Html.fromHtml(expiresString.toString());
	}

	public static CountDownTimer initExpirationTimer(final ExpirationCountdown expires, final Communication comm) {

		if(comm == null || comm.endDate == null) return null;

		Date endDate = comm.endDate;

		Date now = new Date();

		long timeDiff = endDate.getTime() - now.getTime();

		// Counts down the remaining time, ticking every 20 seconds; the caller owns the returned
		// timer and must cancel it. A remaining time of zero or less finishes at once and calls
		// setExpired.
		CountDownTimer timer = new CountDownTimer(timeDiff, 20 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Refreshes only when under 40 seconds remain in the current minute. Example:
				// 125000 ms leaves 5000, so it refreshes; 105000 ms leaves 45000, so it does not.
				// With 20-second ticks this is two ticks out of every three.
				if(millisUntilFinished % MILLIS_IN_MINUTE < 40 * 1000) expires.setExpiryCountdownTime(comm);
			}

			@Override
			public void onFinish() {
				expires.setExpired();
			}

		}.start();
		return timer;
	}

	public static CharSequence timestampForDate(Context context, Date date) {
		if (context == null) {
			throw new IllegalArgumentException("Context is null.");
		}

		Date now = new Date();

		// Dates less than a minute old, and future dates, both give the "just now" text.
		if (now.getTime() - date.getTime() < MILLIS_IN_MINUTE) {
			return context.getString(R.string.communication_timestamp_just_now);
		} else {
			// Relative text rounded to minutes, with abbreviated month and no year.
			return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), MILLIS_IN_MINUTE,
					DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_YEAR);
		}
	}

	/**
	 * Get the View class that should be used to display the communications object passed in.
	 *
	 * @param communication   the modal object we need to know about
	 *
	 * @return the class.  Will NEVER return null but will return "View" instead (bad idea to actually display view...)
	 */
	public static Class<?> getViewClassForCommunication(Communication communication) {
		// The first matching instanceof check decides the class, so this order matters if one
		// communication type extends another.
		if (communication instanceof InformationalMessage) {
			return InformationCardView.class;
		} else if (communication instanceof Offer) {
			return OfferCardView.class;
		} else if (communication instanceof CommentRequest) {
			return CommentRequestCardView.class;
		} else if (communication instanceof PollQuestion) {
			return PollCardView.class;
		} else if (communication instanceof SurveyQuestion) {
			return SurveyCardView.class;
		} else if (communication instanceof BannerAd) {
			return BannerCardView.class;
		} else {
			return View.class;
		}
	}
}
