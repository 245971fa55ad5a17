/*
 * Wraps calls to the Experience SDK for one user. The constructor builds a UserInfo from an email
 * and an account id. getEventInfos fetches event data on a new thread and reports either the list
 * or an error message through an optional listener, while static helpers check a date window and
 * log out. Results reach the listener on that background thread, so the listener is the only place
 * a caller learns the outcome.
 */
package com.dranotix.presencesdk.sal;

import android.app.Activity;

import com.experience.android.ExperienceSDK;
import com.experience.android.exception.ExperienceException;
import com.experience.android.model.TicketSystem;
import com.experience.android.model.UserInfo;
import com.experience.android.model.api.EventInfoResponse;
import com.experience.android.requests.WebViewRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A wrapper for Experience SDK API client's methods
 */

public class ExperienceService {
    private ExperienceSDK experienceSDK;
    private ExperienceServiceListener listener;
    private UserInfo userInfo;

    private static final String TAG = ExperienceService.class.getSimpleName();


    /**
     * Per request, gets either the result list or the ExperienceException's message, and both
     * calls run on the worker thread.
     */
    public interface ExperienceServiceListener {
        void onEventInfosResult(List<EventInfoResponse> eventInfoResponses);
        void onExperienceError(String errorMessage);
    }

    private ExperienceService() {

    }

    public ExperienceService(ExperienceSDK experienceSDK, String email, String userAccountId) {
        this.experienceSDK = experienceSDK;
        this.userInfo = new UserInfo();
        userInfo.setEmail(email);
        userInfo.setUserAccountId(userAccountId);
    }

    public void setListener(ExperienceServiceListener listener){
        this.listener = listener;
    }

    /**
     * The request goes through the static API client with the userInfo built in the constructor,
     * not through the SDK instance passed in, and the method returns at once. With no listener
     * set, the result or error is dropped.
     */
    public void getEventInfos(final List<String> eventCodes, final TicketSystem ticketSystem) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    List<EventInfoResponse> result = ExperienceSDK.getExpApiClient().getEventInfos(eventCodes, ticketSystem, userInfo);

                    if (listener != null) {
                        listener.onEventInfosResult(result);
                    }
                } catch (ExperienceException ee) {
                    if (listener != null) {
                        listener.onExperienceError(ee.getMessage());
                    }

                }
            }
        };

        thread.start();
    }

    /**
     * Gets if event is eligible.
     *
     *
     * @param startDate Starting date to eligibility check
     * @param endDate   Ending date to eligibility check
     * @return true if within start and end date, false otherwise
     */
    public static boolean isEligible(Date startDate, Date endDate) {
        // Both bounds are strict. With start 10:00 and end 12:00, a now of 11:00 gives true, but
        // exactly 10:00 or 12:00 gives false. A null bound gives false.
        if (startDate != null && endDate != null) {
            Calendar c = Calendar.getInstance(Locale.US);
            Date now = c.getTime();
            return now.after(startDate) && now.before(endDate);
        }

        return false;
    }


    /**
     * Delegates to the SDK instance and user info passed as arguments, not the ones held by this
     * object.
     */
    public void launchExperienceActivity(Activity activity, ExperienceSDK experienceSDK, UserInfo userInfo, WebViewRequest webViewRequest) {
        experienceSDK.launchExperienceActivity(activity, userInfo, webViewRequest);
    }

    public static void logout() {
        ExperienceSDK.logout();
    }
}
