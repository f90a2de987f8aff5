package com.dorreno.commontools.model;

import java.util.List;

/**
 * A contact to be written to the phone's address book.
 */
public class ContactPerson {
    public String name;
    public List<String> numbers;
    public byte[] photo;
}
