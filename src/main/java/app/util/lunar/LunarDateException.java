/*
 * Signals a date outside the range the lunar conversion supports, with a message naming the
 * offending year or instant.
 */
package app.util.lunar;

public class LunarDateException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Kept in its own field and returned by getMessage, because the constructors pass nothing to
     * the Exception superclass.
     */
    private String message;

    public LunarDateException(int year) {
        setMessage("The lunar date out of range. Year : " + year);
    }

    public LunarDateException(long timeInMillis) {
        setMessage("The lunar date out of range. TimeInMillis : "
                + timeInMillis);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
