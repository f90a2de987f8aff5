package com.dorreno.commontools.model;

import java.io.Serializable;

/**
 * A call as the phone state reports it: the other party's number and its direction.
 */
public class CallInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String number;
    private final boolean incoming;

    public CallInfo(String number, boolean incoming) {
        this.number = number;
        this.incoming = incoming;
    }

    public String getNumber() {
        return number;
    }
}
