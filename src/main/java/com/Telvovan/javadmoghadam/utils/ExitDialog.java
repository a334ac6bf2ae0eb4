package com.Telvovan.javadmoghadam.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.Telvovan.javadmoghadam.R;

/**
 * Asks before leaving the app: yes runs the listener, no cancels the dialog, so the caller's
 * cancel listener hears of it.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(Activity activity, IExitListener listener) {
        super(activity);
        // Has to come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_exit_dialog);
        // Dismissed first, so no dialog window outlives an activity that exitApp finishes.
        findViewById(R.id.btn_exit_yes).setOnClickListener(v -> {
            dismiss();
            listener.exitApp();
        });
        // cancel rather than dismiss, so an OnCancelListener the caller set runs.
        findViewById(R.id.btn_exit_no).setOnClickListener(v -> cancel());
    }

    public interface IExitListener {
        void exitApp();
    }
}
