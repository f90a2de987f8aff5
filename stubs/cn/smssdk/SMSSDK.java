// Stand-in for MobTech's SMSSDK (not served here): no SMS service reaches this machine, so no code is
// sent and no code ever verifies; it holds no country table. Every request is answered through the
// registered handlers with RESULT_ERROR.
package cn.smssdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void setAskPermisionOnReadContact(boolean ask) {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    private static void fail(int event, String message) {
        Throwable error = new Throwable(message);
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, RESULT_ERROR, error);
        }
    }

    public static HashMap<Character, ArrayList<String[]>> getGroupedCountryList() {
        return new HashMap<>();
    }

    public static void getSupportedCountries() {
        fail(EVENT_GET_SUPPORTED_COUNTRIES, "SMS service unavailable");
    }

    public static String[] getCountryByMCC(String mcc) {
        return null;
    }

    public static String[] getCountry(String id) {
        return null;
    }

    public static void getVerificationCode(String country, String phone) {
        fail(EVENT_GET_VERIFICATION_CODE, "SMS service unavailable");
    }

    public static void getVerificationCode(String template, String country, String phone) {
        fail(EVENT_GET_VERIFICATION_CODE, "SMS service unavailable");
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        fail(EVENT_SUBMIT_VERIFICATION_CODE, "verification code not accepted");
    }

    public static void getVoiceVerifyCode(String country, String phone) {
        fail(EVENT_GET_VOICE_VERIFICATION_CODE, "SMS service unavailable");
    }
}
