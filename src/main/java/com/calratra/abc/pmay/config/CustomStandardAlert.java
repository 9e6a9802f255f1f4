/*
 * Dialog built from the custom_standard_alert layout with the platform title bar removed. The
 * title and message passed to the constructor are set into its two text views when the dialog is
 * first created.
 */
package com.calratra.abc.pmay.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calratra.abc.pmay.R;

/**
 * A dialog with a title, a message and an OK button that dismisses it.
 */
public class CustomStandardAlert extends Dialog implements View.OnClickListener {
    private final String title, message;

    public CustomStandardAlert(Activity activity, Context context, String title, String message) {
        super(activity);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so the order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_standard_alert);
        ((TextView) findViewById(R.id.alertTitle)).setText(title);
        ((TextView) findViewById(R.id.alertMessage)).setText(message);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
