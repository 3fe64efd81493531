/*
 * Reads the air-conditioner brands from the workbook asset in English. It checks the first brand's
 * pinyin, its two models and the first model's first code, the last brand's pinyin, and that the
 * amplifier type yields an empty array.
 */
package at.smarthome;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The IR brand table comes from the workbook asset, a brand's rows making its models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AT_BrandTest {

    @Test
    public void brandsOfATypeWithTheirModels() throws Exception {
        JSONArray brands = AT_Brand.readFromXLS2007(RuntimeEnvironment.getApplication(), "en", "aircondition");
        JSONObject gree = brands.getJSONObject(0);
        assertEquals("geli", gree.getString("pinyin"));
        assertEquals(2, gree.getJSONArray("model_numbers").length());
        assertEquals(201, gree.getJSONArray("model_numbers").getJSONObject(0).getJSONArray("codes").getInt(0));
        assertEquals("qita", brands.getJSONObject(brands.length() - 1).getString("pinyin"));
        // A type with no rows in the workbook gives an empty array rather than an error.
        assertEquals(0, AT_Brand.readFromXLS2007(RuntimeEnvironment.getApplication(), "en", "amplifier").length());
    }
}
