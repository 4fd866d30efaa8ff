/*
 * Tests McSdkManager's config text scan and its asset reading. Also tests AgreementDialogOne's
 * resource lookup by name. Robolectric supplies a real Context for the asset and resource cases.
 */
package com.pelvinor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.minezo.zcpgds.R;
import com.pelvinor.agreement.AgreementDialogOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class McSdkManagerTest {

    @Test
    public void getStrReadsTheValueAfterTheKeyAndElseGivesEmpty() {
        McSdkManager sdk = McSdkManager.getInstance();
        String config = "<key>Other</key><string>7</string>\n<key>Check_Agree</key><string>0</string>";
        // The Other entry comes first, so the search must start from the key. Scanning from the
        // start of the text would return 7.
        assertEquals("0", sdk.getStr(config, "Check_Agree", "<string>", "</string>"));
        assertEquals("", sdk.getStr(config, "Missing", "<string>", "</string>"));
        // A key with no start tag, or a start tag with no end tag, gives empty instead of
        // throwing.
        assertEquals("", sdk.getStr("<key>Check_Agree</key>", "Check_Agree", "<string>", "</string>"));
        assertEquals("", sdk.getStr("<key>Check_Agree</key><string>0", "Check_Agree", "<string>", "</string>"));
    }

    @Test
    public void getAssetFileReadsTheAssetAndGivesEmptyWhenMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The whole asset is returned as one UTF-8 string, so the trailing newline of config.txt
        // is part of the expected value.
        assertEquals("<key>Check_Agree</key><string>1</string>\n",
                McSdkManager.getInstance().getAssetFile(activity, "config.txt"));
        // A missing asset makes open throw IOException, which getAssetFile catches and turns into
        // empty.
        assertEquals("", McSdkManager.getInstance().getAssetFile(activity, "missing.txt"));
    }

    @Test
    public void getResIdFindsAppResourcesByName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(R.string.app_name, AgreementDialogOne.getResId(activity, "app_name", "string"));
    }
}
