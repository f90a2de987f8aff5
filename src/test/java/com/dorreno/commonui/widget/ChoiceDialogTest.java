package com.dorreno.commonui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.android.IPM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.intent.DialogHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class ChoiceDialogTest {

    @Test
    public void confirmReportsCheckedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> chosen = new ArrayList<>();
        BaseDialog dialog = DialogHelper.showStringChoice(activity, R.string.selection_title,
                new String[]{"13800000001", "13800000002", "13800000003"}, chosen::add);
        ListView list = dialog.getRootView().findViewById(R.id.list_view);
        assertEquals(3, list.getCount());

        // Nothing checked yet: confirm keeps the dialog open and reports nothing.
        dialog.getRootView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(chosen.isEmpty());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(chosen.isEmpty());
        dialog.getRootView().findViewById(R.id.btn_confirm).performClick();
        assertEquals(List.of(1), chosen);
        assertFalse(dialog.isShowing());
    }
}
