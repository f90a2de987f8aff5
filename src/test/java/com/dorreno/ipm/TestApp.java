package com.dorreno.ipm;

/**
 * The application the job tests start: the real LNApplication, except that its start-up does not
 * schedule the delayed init, whose signature check refuses (no key is made) and ends the process.
 * Tests use it with @Config(application = TestApp.class).
 */
public class TestApp extends LNApplication {
    private boolean creating;

    @Override
    public void onCreate() {
        creating = true;
        super.onCreate();
        creating = false;
    }

    /**
     * The delayed init is scheduled only in the main process; while onCreate runs, this is not it.
     */
    @Override
    public boolean isMainProcess() {
        return !creating && super.isMainProcess();
    }
}
