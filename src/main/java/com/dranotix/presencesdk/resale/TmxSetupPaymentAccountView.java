package com.dranotix.presencesdk.resale;

/** Payment accounts a seller can be paid to or refunded from. */
public final class TmxSetupPaymentAccountView {

    public enum PaymentType {
        ACH,
        CREDITCARD,
        DEBITCARD,
        UNKNOWN
    }

    private TmxSetupPaymentAccountView() {
    }
}
