/*
 * Disclaimer dialog tied to the caller's CheckBox. It shows disclaimer_dialog without a title bar,
 * and either button dismisses it; CompletedVideo's submit reads the box state that this dialog
 * leaves behind.
 */
package com.calratra.abc.pmay.config;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.calratra.abc.pmay.R;

/**
 * Shows the disclaimer. "I Agree" keeps the box checked; "Disagree" unchecks it.
 */
public class DisclaimerDialogClass extends Dialog implements View.OnClickListener {
    private final CheckBox checkBox;

    public DisclaimerDialogClass(Activity activity, CheckBox checkBox) {
        super(activity);
        this.checkBox = checkBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.disclaimer_dialog);
        findViewById(R.id.agree).setOnClickListener(this);
        findViewById(R.id.disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other button, which means I Agree, leaves the box checked as the user left it.
        if (v.getId() == R.id.disagree) {
            checkBox.setChecked(false);
        }
        dismiss();
    }
}
