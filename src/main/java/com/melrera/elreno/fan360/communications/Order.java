/*
 * Wraps a list of OrderItem; the empty constructor leaves items null.
 */
package com.melrera.elreno.fan360.communications;

import java.util.List;

public class Order {

    public List<OrderItem> items;

    public Order() {
    }

    public Order(List<OrderItem> items) {
        this.items = items;
    }
}
