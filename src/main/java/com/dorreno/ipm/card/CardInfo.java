package com.dorreno.ipm.card;

import java.util.List;

/**
 * Fields recognized on a business card. all holds every recognized line; phones also takes fax
 * numbers and postcodes, which the phone, fax and postcode rows pick from.
 */
public class CardInfo {
    public List<String> all;
    public String name;
    public List<String> phones;
    public String fax;
    public String email;
    public String address;
    public String postcode;
    public String position;
    public String company;
    public String department;
    public String other;
}
