// Stand-in for the Experience SDK's API client (the SDK is not served; it has no server here): answers event info
// queries from the offers the device stand-in or a test registered for a user account.
package com.experience.android;

import com.experience.android.exception.ExperienceException;
import com.experience.android.model.TicketSystem;
import com.experience.android.model.UserInfo;
import com.experience.android.model.api.EventInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpApiClient {
    private final Map<String, List<EventInfoResponse>> offersByAccount = new HashMap<>();

    public synchronized void addEventInfo(String userAccountId, EventInfoResponse eventInfo) {
        List<EventInfoResponse> offers = offersByAccount.get(userAccountId);
        if (offers == null) {
            offers = new ArrayList<>();
            offersByAccount.put(userAccountId, offers);
        }
        offers.add(eventInfo);
    }

    public synchronized List<EventInfoResponse> getEventInfos(List<String> eventCodes, TicketSystem ticketSystem, UserInfo userInfo)
            throws ExperienceException {
        if (eventCodes == null || eventCodes.isEmpty()) {
            throw new ExperienceException("No event codes");
        }
        if (ticketSystem == null) {
            throw new ExperienceException("No ticket system");
        }
        if (userInfo == null || userInfo.getUserAccountId() == null) {
            throw new ExperienceException("No user account");
        }
        List<EventInfoResponse> result = new ArrayList<>();
        List<EventInfoResponse> offers = offersByAccount.get(userInfo.getUserAccountId());
        if (offers != null) {
            for (EventInfoResponse offer : offers) {
                if (offer.getTicketSystem() == ticketSystem && eventCodes.contains(offer.getEventCode())) {
                    result.add(offer);
                }
            }
        }
        return result;
    }

    synchronized void clear() {
        offersByAccount.clear();
    }
}
