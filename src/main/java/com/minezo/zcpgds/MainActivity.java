/*
 * Shows the agreement dialog at launch. Agreeing only closes the dialog, so this activity stays
 * open as the app. Disagreeing closes it and finishes the activity, which ends the app from its
 * start screen.
 */
package com.minezo.zcpgds;

import android.app.Activity;
import android.os.Bundle;

import com.pelvinor.agreement.AgreementDialogOne;

/**
 * The app's start: shows the agreement; agree goes on into the app, disagree ends it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AgreementDialogOne dialog = new AgreementDialogOne(this);
        dialog.setOnClickBottomListener(new AgreementDialogOne.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Only dismissing leaves this activity running underneath, so the app carries on.
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
