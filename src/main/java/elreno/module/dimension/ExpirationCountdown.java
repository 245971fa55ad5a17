package elreno.module.dimension;

import com.melrera.elreno.fan360.communications.Communication;

/**
 * A view showing a communication's expiry; CommunicationsUtil.initExpirationTimer refreshes it and
 * tells it when the communication has expired.
 */
public interface ExpirationCountdown {

    void setExpiryCountdownTime(Communication communication);

    void setExpired();
}
