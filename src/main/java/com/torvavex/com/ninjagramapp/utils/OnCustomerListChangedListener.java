package com.torvavex.com.ninjagramapp.utils;

import com.torvavex.com.ninjagramapp.model.Customer;

import java.util.List;

/**
 * Told the new order of the list after the user moved an item.
 */
public interface OnCustomerListChangedListener {

    void onNoteListChanged(List<Customer> customers);
}
