/*
 * Labels days like the default provider but falls back to a solar festival when neither a lunar
 * festival nor a solar term exists. It also gives a secondary label from the lunar date: the month
 * name on a lunar first day, otherwise the day name.
 */
package app.calendar;

import android.text.TextUtils;

import app.util.lunar.LunarCalendar;
import app.util.lunar.LunarDateException;
import app.util.lunar.SolarFestivals;
import app.util.lunar.SolarTerms;

import java.util.Calendar;

public class LunarLabelProvider extends CalendarBase {
      public LunarLabelProvider() {
            super();
      }

      @Override
      public String getLabel(int year, int month, int day) {
            Calendar date = Calendar.getInstance();
            date.set(year, month - 1, day);
            String lunarLabel = null;
            try {
                  lunarLabel = new LunarCalendar(date).getFestival();
            }
            catch(LunarDateException ignored) {
            }

            String termLabel = new SolarTerms(date).getTerm();
            boolean lunarEmpty = TextUtils.isEmpty(lunarLabel);
            boolean termEmpty = TextUtils.isEmpty(termLabel);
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

            // Only reached when both labels are empty; this result may itself be null.
            return new SolarFestivals(date).getFestival();

      }

      @Override
      public String getSecondaryLabel(int year, int month, int day) {
            // Built with getInstance, so the current time of day stays in the date.
            Calendar date = Calendar.getInstance();
            date.set(year, month - 1, day);
            LunarCalendar lunarDate;
            try {
                  lunarDate = new LunarCalendar(date);
            }
            catch(LunarDateException e) {
                  // Dates that LunarCalendar rejects get no secondary label.
                  return null;
            }

            if(lunarDate.getDay() == 1) {
                  return lunarDate.getMonthName();
            }

            return lunarDate.getDayName();
      }
}
