package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorreno.commonui.widget.UiTestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.db.CommonDatabase;
import f.d.a.util.LocaleInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class AssetDataLoadersTest {

    @After
    public void dropDatabase() throws Exception {
        // The common database is a singleton bound to this test's application.
        Field instance = CommonDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        CommonDatabase.getInstance().close();
        instance.set(null, null);
        LocaleInfo.init();
    }

    @Test
    public void provincesCitiesAndCountriesComeFromTheAssets() {
        Context context = RuntimeEnvironment.getApplication();
        LocaleInfo.country = "cn";
        LocaleInfo.language = "zh";
        String[] provinces = new CityDataLoader(context).getProvinces();
        // 34 provincial divisions in file order, then the default entry
        assertEquals(35, provinces.length);
        assertEquals("北京", provinces[0]);
        assertEquals("澳门", provinces[33]);
        assertEquals(context.getString(app.res.ErrorCodes.defaultEntry), provinces[34]);
        // The second loader finds the data version stored and reads the rows already loaded.
        String[] cities = new CityDataLoader(context).getCitiesByProvince("广东");
        assertEquals("广州", cities[0]);
        assertTrue(Arrays.asList(cities).contains("深圳"));

        String[] countries = new CountryLoader(context).getCountryNames();
        assertEquals("中国 China", countries[0]);
        assertEquals(73, countries.length);
    }
}
