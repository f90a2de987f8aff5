/*
 * Lays out a month as a six-by-seven grid of day numbers and finds its Saturdays and Sundays,
 * using one java.util.Calendar per instance, while subclasses supply per-day text through getLabel
 * and getSecondaryLabel. buildDayNumbers and getHolidayDays each clear and re-set that calendar on
 * entry, so no state carries between calls. Every method takes months 1-based.
 */
package app.calendar;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public abstract class CalendarBase {
      protected final Calendar calendar;

      public CalendarBase() {
            super();
            calendar = Calendar.getInstance();
      }

      // Six weeks of seven days, starting on Sunday; cells outside the month stay 0.
      public int[][] buildDayNumbers(int year, int month) {
            this.calendar.clear();
            int[][] dayNumbers = (int[][])Array.newInstance(Integer.TYPE, 6, 7);
            this.calendar.set(year, month - 1, 1);
            int maxDays = 0;
            // Month length is 31 for months 1, 3, 5, 7, 8, 10 and 12, 30 for 4, 6, 9 and 11, and
            // 28 or 29 for 2 via isLeapYear; any other month value leaves maxDays at 0.
            if(month != 1 && month != 3 && month != 5 && month != 7 && month != 8 &&
                  month != 10 && month != 12) {
                  if(month != 4 && month != 6 && month != 9 && month != 11) {
                        if(month == 2) {
                              if(this.isLeapYear(year)) {
                                    maxDays = 29;
                              } else {
                                    maxDays = 28;
                              }
                        }
                  } else {
                        maxDays = 30;
                  }
            } else {
                  maxDays = 31;
            }

            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this is the column of the 1st; a
            // month starting on Wednesday gives column 3.
            int firstDayOffset = this.calendar.get(Calendar.DAY_OF_WEEK) - 1;
            int dayNumber = 1;
            int week = 0;
            while(week < 6) {
                  int weekDay = 0;
                  while(weekDay < 7) {
                        // Row 0 fills from the offset, and later rows stop after maxDays: a 31-day
                        // month starting Saturday puts 1 at row 0 column 6, 2 to 29 in rows 1 to
                        // 4, and 30 and 31 in row 5, the worst case still fitting in 42 cells.
                        if((week == 0 && weekDay >= firstDayOffset || week > 0 && dayNumber <= maxDays)) {
                              dayNumbers[week][weekDay] = dayNumber;
                              ++dayNumber;
                        }

                        ++weekDay;
                  }

                  ++week;
            }

            return dayNumbers;
      }

      public Set<Integer> getHolidayDays(int year, int month) {
            Set<Integer> days = new HashSet<>();
            this.calendar.clear();
            this.calendar.set(year, month - 1, 1);
            do {
                  // Fields 7, 5, 6 and 2 are DAY_OF_WEEK, DAY_OF_MONTH, DAY_OF_YEAR and MONTH; the
                  // walk ends once add carries into the next month, December into January
                  // included.
                  int dayOfWeek = this.calendar.get(7);
                  if(dayOfWeek == 7 || dayOfWeek == 1) {
                        days.add(Integer.valueOf(this.calendar.get(5)));
                  }
                  this.calendar.add(6, 1);
            }
            while(this.calendar.get(2) == month - 1);
            return days;
      }

      public abstract String getLabel(int year, int month, int day);

      public abstract String getSecondaryLabel(int year, int month, int day);

      public boolean isLeapYear(int year) {
            boolean leapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
            return leapYear;
      }

      public boolean isToday(int year, int month, int day) {
            Calendar now = Calendar.getInstance();
            if(year == now.get(1) && month - 1 == now.get(2)) {
                  if(day == now.get(5)) {
                        return true;
                  }
            }

            return false;
      }
}
