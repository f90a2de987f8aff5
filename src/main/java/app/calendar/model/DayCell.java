package app.calendar.model;

/**
 * One day of a month grid: its number, its labels and what falls on it.
 */
public class DayCell {
      public int day;
      public String label;
      public String secondaryLabel;
      public boolean today;
      public boolean holiday;
      public boolean hasPeriod;
      public boolean hasNote;
      public boolean hasReminder;
      public boolean marked;
      public boolean selected;
      public boolean special;
}
