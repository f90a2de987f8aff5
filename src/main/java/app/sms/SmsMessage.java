package app.sms;

/**
 * One row of the SMS provider, filled by SmsWatcher from its query columns.
 */
public class SmsMessage {

    public String address;
    public String body;
    public long date;
    public int read;
    public int type;
    public int status;

}
