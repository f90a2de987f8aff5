package app.common.core.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Compares a new list with an old one.
 */
public class ListDiffUtils {

    /**
     * @return "0": the entries of current that old lacks; "1": the entries of old that current
     * lacks
     */
    public static <T> Hashtable<String, ArrayList<T>> diff(List<T> current, List<T> old) {
        ArrayList<T> added = new ArrayList<>();
        ArrayList<T> deleted = new ArrayList<>();
        if (current != null) {
            for (T item : current) {
                if (old == null || !old.contains(item)) {
                    added.add(item);
                }
            }
        }
        if (old != null) {
            for (T item : old) {
                if (current == null || !current.contains(item)) {
                    deleted.add(item);
                }
            }
        }
        Hashtable<String, ArrayList<T>> result = new Hashtable<>();
        result.put("0", added);
        result.put("1", deleted);
        return result;
    }
}
