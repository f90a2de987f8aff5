/*
 * Labels a day with its lunar festival, its solar term, both joined by "|", or null when neither
 * exists, and gives no secondary label.
 */
package app.calendar;

import android.text.TextUtils;

import app.util.lunar.LunarCalendar;
import app.util.lunar.LunarDateException;
import app.util.lunar.SolarTerms;

import java.util.Calendar;

public class DefaultLabelProvider extends CalendarBase {
      public DefaultLabelProvider() {
            super();
      }

      @Override
      public String getLabel(int year, int month, int day) {
            // getInstance keeps the current time of day; only the date fields are replaced, with
            // the month converted to 0-based.
            Calendar date = Calendar.getInstance();
            date.set(year, month - 1, day);
            String lunarLabel = null;
            // A LunarDateException leaves lunarLabel null, so the solar term alone can still label
            // the day.
            try {
                  lunarLabel = new LunarCalendar(date).getFestival();
            }
            catch(LunarDateException ignored) {
            }

            String termLabel = new SolarTerms(date).getTerm();
            boolean lunarEmpty = TextUtils.isEmpty(lunarLabel);
            boolean termEmpty = TextUtils.isEmpty(termLabel);
            // With festival "A" and term "B" the result is "A|B"; otherwise the first non-empty
            // one of the two is returned.
            if(!lunarEmpty) {

                  if(!termEmpty) {
                        return lunarLabel + "|" + termLabel;

                  }
            }

            if(!lunarEmpty) {
                  return lunarLabel;
            }

            if(!termEmpty) {
                  return termLabel;
            }

            return null;
      }

      @Override
      public String getSecondaryLabel(int year, int month, int day) {
            return null;
      }
}
