package com.dranotix.presencesdk.eventanalytic;

import com.dranotix.presencesdk.login.TMLoginApi;

/**
 * Calls return nothing and report no failure to the caller. Build, encoding and network errors
 * only reach the log.
 */
public interface MixpanelApi {
    void trackDevice();

    /**
     *
     * @param backendName = "Host", "Archtics"
     * @param email = email, sent only when not empty
     * @param teamClientId = team client id
     * @param isSuccess = "Success" when true, "Failure" otherwise
     */
    void trackLogin(TMLoginApi.BackendName backendName, String email, String teamClientId,
                    boolean isSuccess);

    void trackAccountDetails(MixpanelApiConstants.AccountDetails details);

    void trackTransferInit(int ticketCount);

    void trackTransferCancel(int ticketCount);

    void trackPostingInitiated(MixpanelApiConstants.PostingDetails details);

    void trackPostingEdit(MixpanelApiConstants.PostingDetails details);

    /**
     * tickerCount is sent as the "Ticket Count" property.
     */
    void trackPostingCancelled(int tickerCount, String postingId);

    void trackEventDetails(MixpanelApiConstants.EventDetails details);

    void trackWallet(String eventId);

    void trackEntryMethod(String eventId, MixpanelApiConstants.EntryType type);

    void trackTicketDetails(String eventId);

    /**
     * Sends the email even when empty. Only trackLogin skips an empty email.
     */
    void trackLogout(String email, MixpanelApiConstants.LogoutType logoutType);
}
