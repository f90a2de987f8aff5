package com.dorreno.ipm.service;

import static com.dorreno.ipm.Steps.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;

import com.android.IPM.R;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.activity.ComplaintActivity;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.speech.VoiceInputHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** M8: what the recognizer hears goes into the text field that has the focus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceInputTest {
    private final Jobs jobs = new Jobs();

    @After
    public void signOut() {
        User.setCurrent(null);
    }

    /** The floating speak button that the screen's voice input shows over the keyboard. */
    private static View speechButton(DataRefreshActivity screen) throws ReflectiveOperationException {
        Field helper = DataRefreshActivity.class.getDeclaredField("inputHelper");
        helper.setAccessible(true);
        Field button = VoiceInputHelper.class.getDeclaredField("speechButton");
        button.setAccessible(true);
        return (View) button.get(helper.get(screen));
    }

    @Test
    public void dictatedWordsGoIntoTheFocusedField() throws ReflectiveOperationException {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // voice input is for VIPs: only the test's own call makes one
        User vip = new User();
        vip.type = 1;
        vip.expiredate = System.currentTimeMillis() / 1000 + 86400;
        User.setCurrent(vip);
        new AppSettings(app()).setSpeechInputEnabled(true);
        ComplaintActivity screen = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        EditText details = screen.findViewById(R.id.edit_details);
        details.requestFocus();
        Jobs.idle();

        speechButton(screen).performClick();
        Jobs.idle();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("the screen went dark")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);

        assertEquals("the screen went dark", details.getText().toString());
    }
}
