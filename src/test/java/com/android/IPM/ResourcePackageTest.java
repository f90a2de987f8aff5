package com.android.IPM;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorreno.ipm.TestApp.class)
public class ResourcePackageTest {

    @Test
    public void appResourcesLoadThroughR() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.android.IPM", context.getPackageName());
        assertEquals(0x7f060039, f.d.res.ColorRes.primaryColor);
        assertEquals(0xFF1E88E5, context.getColor(R.color.primaryColor));
        assertEquals("Agree", context.getString(R.string.agree));
    }
}
