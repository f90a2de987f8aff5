/*
 * Builds six-by-seven grids of DayCell for a month and memoises them by year and month, so each
 * month is built once per instance. A grid takes day numbers and weekend days from the chosen
 * CalendarBase and sets flags from six maps of day numbers keyed by "year:month". It also queues
 * one executor task per day cell that later fills that cell's labels and today flag. The provider
 * is picked at construction from LocaleInfo.language and can be replaced through
 * setCalendarProvider.
 */
package app.calendar;

import android.util.SparseArray;

import app.calendar.model.DayCell;
import app.task.AppExecutors;
import f.d.a.util.LocaleInfo;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Set;

public final class MonthCache {
      private CalendarBase calendarProvider;
      /**
       * Outer key is the year, inner key the 1-based month; each value is a finished grid.
       */
      private SparseArray<SparseArray<DayCell[][]>> monthCache = new SparseArray();
      /**
       * Each flag map is keyed by "year:month", such as "2024:5", and holds day-of-month numbers;
       * a missing key means no day of that month gets the flag.
       */
      private HashMap<String, Set<Integer>> markDays;
      private HashMap<String, Set<Integer>> noteDays;
      private HashMap<String, Set<Integer>> periodDays;
      private HashMap<String, Set<Integer>> reminderDays;
      private HashMap<String, Set<Integer>> selectedDays;
      private HashMap<String, Set<Integer>> specialDays;

      public MonthCache() {
            super();
            this.periodDays = new HashMap();
            this.noteDays = new HashMap();
            this.reminderDays = new HashMap();
            this.markDays = new HashMap();
            this.selectedDays = new HashMap();
            this.specialDays = new HashMap();
            // Only the language codes "zh" and "ja" select LunarLabelProvider; any other value,
            // null included, falls through to DefaultLabelProvider.
            if(!"zh".equals(LocaleInfo.language)) {
                  if(!"ja".equals(LocaleInfo.language)) {
                        setCalendarProvider(new DefaultLabelProvider());
                        return;
                  }
            }

            setCalendarProvider(new LunarLabelProvider());
      }

      private DayCell[][] buildMonthGrid(int year, int month) {
            DayCell[][] grid = (DayCell[][])Array.newInstance(DayCell.class, 6, 7);
            // Zero entries mark cells outside the month; those grid slots are left null.
            int[][] dayNumbers = calendarProvider.buildDayNumbers(year, month);
            Set<Integer> holidays = calendarProvider.getHolidayDays(year, month);
            Set<Integer> periodSet = periodDays.get(year + ":" + month);
            Set<Integer> noteSet = noteDays.get(year + ":" + month);
            Set<Integer> reminderSet = reminderDays.get(year + ":" + month);
            Set<Integer> markSet = markDays.get(year + ":" + month);
            Set<Integer> selectedSet = selectedDays.get(year + ":" + month);
            Set<Integer> specialSet = specialDays.get(year + ":" + month);
            int row;
            for(row = 0; row < grid.length; ++row) {
                  int column;
                  for(column = 0; column < grid[row].length; ++column) {
                        if(dayNumbers[row][column] > 0) {
                              DayCell cell = new DayCell();
                              cell.day = dayNumbers[row][column];
                              // The days come from getHolidayDays, which in CalendarBase collects
                              // Saturdays and Sundays.
                              if(holidays.contains(Integer.valueOf(cell.day))) {
                                    cell.holiday = true;
                              }

                              if(periodSet != null && periodSet.contains(Integer.valueOf(cell.day))) {
                                    cell.hasPeriod = true;
                              }

                              if(noteSet != null && noteSet.contains(Integer.valueOf(cell.day))) {
                                    cell.hasNote = true;
                              }

                              if(reminderSet != null && reminderSet.contains(Integer.valueOf(cell.day))) {
                                    cell.hasReminder = true;
                              }

                              if(markSet != null && markSet.contains(Integer.valueOf(cell.day))) {
                                    cell.marked = true;
                              }

                              if(selectedSet != null && selectedSet.contains(Integer.valueOf(cell.day))) {
                                    cell.selected = true;
                              }

                              if(specialSet != null && specialSet.contains(Integer.valueOf(cell.day))) {
                                    cell.special = true;
                              }

                              grid[row][column] = cell;
                              // Labels are filled in asynchronously after the grid is returned.
                              AppExecutors.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                          // Runs on an AppExecutors thread after the cell is
                                          // already in the grid, so a caller may see null labels
                                          // for a while; calendarProvider is read when the task
                                          // runs, and today reflects the clock at that moment, not
                                          // when the grid was built.
                                          cell.label = MonthCache.this.calendarProvider.getLabel(year, month, cell.day);
                                          cell.secondaryLabel = MonthCache.this.calendarProvider.getSecondaryLabel(year, month, cell.day);
                                          cell.today = MonthCache.this.calendarProvider.isToday(year, month, cell.day);
                                    }
                              });
                        }
                  }
            }

            return grid;
      }

      public void setCalendarProvider(CalendarBase provider) {
            calendarProvider = provider;
      }

      /**
       * Returns the cached grid for this year and month if present, otherwise builds, stores and
       * returns one; cached grids are not rebuilt, so later flag or provider changes reach only
       * months not yet built.
       */
      public DayCell[][] getMonthGrid(int year, int month) {
            SparseArray<DayCell[][]> monthsOfYear = monthCache.get(year);
            if(monthsOfYear != null) {
                  if(monthsOfYear.size() != 0) {
                        DayCell[][] grid = monthsOfYear.get(month);
                        if(grid != null) {
                              return grid;
                        }

                        grid = this.buildMonthGrid(year, month);
                        monthsOfYear.put(month, grid);
                        return grid;
                  }
            }

            // Reached when the year has no bucket or an empty one; putting the bucket back into
            // monthCache is harmless when it is already there.
            if(monthsOfYear == null) {
                  monthsOfYear = new SparseArray();
            }

            DayCell[][] grid = this.buildMonthGrid(year, month);
            monthsOfYear.put(month, grid);
            monthCache.put(year, monthsOfYear);
            return grid;
      }
}
