/*
 * Launches MainActivity under Robolectric and checks both answers to the agreement dialog it shows
 * on start. Each run finds the dialog's views by tag and clicks them.
 */
package com.minezo.zcpgds;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.pelvinor.agreement.AgreementDialogOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start and resume, so the dialog made in onCreate is already showing
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void startShowsTheAgreementAndGoesOnOrEndsByTheAnswer() {
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialogOne && dialog.isShowing());
        ((CheckBox) dialog.getWindow().getDecorView().findViewWithTag("agree_CheckBox")).setChecked(true);
        dialog.getWindow().getDecorView().findViewWithTag("positive_sdk").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A fresh launch makes a new dialog, and getLatestDialog then returns that one, not the
        // dismissed one.
        activity = launch();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("negtive_sdk").performClick();
        assertTrue(activity.isFinishing());
    }
}
