package com.dorreno.commontools.model;

/**
 * A phone number of a contact in the phone's address book.
 */
public class ContactItem {
    public long id;
    public String number;
}
