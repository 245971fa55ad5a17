package com.melrera.elreno.fan360.communications;

import com.melrera.elreno.fan360.common.Email;
import com.melrera.elreno.fan360.common.Phone;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.TicketRequestContactMethodTypeCode;
import com.melrera.elreno.fan360.enums.TicketRequestTypeCode;

/**
 * A request for tickets (one event or the season) and how the fan wants to be contacted.
 */
public class TicketRequest {

    public ReferenceTerm<TicketRequestTypeCode> type;
    public String eventId;
    public int quantity;
    public ReferenceTerm<TicketRequestContactMethodTypeCode> contactMethod;
    public Email email;
    public Phone phone;
}
