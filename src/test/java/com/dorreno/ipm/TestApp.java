package com.dorreno.ipm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorreno.ipm.model.User;
import com.dorreno.ipm.service.CommonIntentService;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The application the job tests start: the real LNApplication, except that its start-up does not
 * schedule the delayed init, whose signature check refuses (no key is made) and ends the process.
 * Once created it runs the start's steps that follow the check, and the app's IntentService
 * handles the jobs they ask of it, as a phone's system would. Each test starts as a fresh install.
 * Tests use it with @Config(application = TestApp.class).
 */
public class TestApp extends LNApplication {
    private boolean creating;

    @Override
    public void onCreate() {
        Steps.resetSingletons();
        User.setCurrent(null);
        creating = true;
        super.onCreate();
        creating = false;
        initAfterCheck();
        // The jobs that the start asks of the app's IntentService run, and those they ask for in
        // turn; the requests to the other services wait for the tests that run them.
        List<Intent> others = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(this).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(CommonIntentService.class.getName())) {
                Robolectric.buildIntentService(CommonIntentService.class, intent).handleIntent();
            } else {
                others.add(intent);
            }
        }
        for (Intent intent : others) {
            startService(intent);
        }
    }

    /**
     * The delayed init is scheduled only in the main process; while onCreate runs, this is not it.
     */
    @Override
    public boolean isMainProcess() {
        return !creating && super.isMainProcess();
    }
}
