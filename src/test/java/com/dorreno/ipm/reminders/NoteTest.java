package com.dorreno.ipm.reminders;

import static com.dorreno.ipm.Steps.click;
import static com.dorreno.ipm.Steps.idle;
import static com.dorreno.ipm.reminders.Flows.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.module.note.NoteDetailActivity;
import com.dorreno.ipm.module.note.NoteEditActivity;
import com.dorreno.ipm.module.note.NoteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NoteTest {

    /** H1, H2, H3: a note written from the home tab's notes, read, and deleted. */
    @Test
    public void noteIsWrittenReadAndDeleted() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle();
        click(main.findViewById(R.id.note));
        Activity notes = next(main);
        assertTrue(notes instanceof NoteListActivity);
        ListView list = notes.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());

        click(notes, R.string.add);
        Activity editor = next(notes);
        assertTrue(editor instanceof NoteEditActivity);
        ((EditText) editor.findViewById(R.id.edit_content)).setText("Anna likes jazz");
        click(editor, R.string.save);
        assertTrue(editor.isFinishing());

        click(main.findViewById(R.id.note));
        Activity again = next(main);
        ListView rows = again.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        clickRow(rows, 0);
        Activity detail = next(again);
        assertTrue(detail instanceof NoteDetailActivity);
        assertEquals("Anna likes jazz", text(detail.getWindow().getDecorView(), R.id.tv_content));

        click(detail.getWindow().getDecorView(), detail.getString(R.string.delete));
        // showOkDialog puts its action on the dialog's other button.
        click(dialog().findViewById(R.id.btn_cancel));
        assertTrue(detail.isFinishing());
        click(main.findViewById(R.id.note));
        Activity last = next(main);
        assertEquals(0, ((ListView) last.findViewById(R.id.list)).getAdapter().getCount());
    }
}
