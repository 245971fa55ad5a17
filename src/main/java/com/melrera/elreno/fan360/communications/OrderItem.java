package com.melrera.elreno.fan360.communications;

/**
 * One line of an order: the offer and how many of it.
 */
public class OrderItem {

    public String offerId;
    public int quantity;

    public OrderItem() {
    }

    public OrderItem(String offerId, int quantity) {
        this.offerId = offerId;
        this.quantity = quantity;
    }
}
