package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calendar.model.DayCell;
import f.d.a.util.LocaleInfo;

@RunWith(RobolectricTestRunner.class)
public class MonthCacheTest {

    /** Labels are filled in the background after the grid is returned. */
    private static DayCell[][] monthWithLabels(String language, int year, int month, int row, int column)
            throws InterruptedException {
        LocaleInfo.language = language;
        DayCell[][] grid = new MonthCache().getMonthGrid(year, month);
        for (int i = 0; i < 200 && grid[row][column].secondaryLabel == null && grid[row][column].label == null; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        return grid;
    }

    @Test
    public void lunarMonthLabels() throws InterruptedException {
        // February 2024 starts on a Thursday; 2024-02-10 (Saturday) is the lunar new year
        DayCell[][] grid = monthWithLabels("zh", 2024, 2, 1, 6);
        assertNull(grid[0][3]);
        assertEquals(1, grid[0][4].day);
        DayCell newYear = grid[1][6];
        assertEquals(10, newYear.day);
        assertTrue(newYear.holiday);
        assertEquals("春节", newYear.label);
        assertEquals("正月", newYear.secondaryLabel);
        assertEquals("初二", grid[2][0].secondaryLabel);
        assertFalse(grid[2][1].holiday);
        // 2024-02-04: the solar term 立春
        assertEquals("立春", grid[1][0].label);
        assertEquals(29, grid[4][4].day);
    }

    @Test
    public void otherLanguagesShowOnlyFestivals() throws InterruptedException {
        DayCell[][] grid = monthWithLabels("en", 2024, 2, 1, 6);
        assertEquals("春节", grid[1][6].label);
        assertNull(grid[2][1].label);
        assertNull(grid[1][6].secondaryLabel);
    }
}
