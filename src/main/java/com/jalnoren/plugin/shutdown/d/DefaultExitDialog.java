/*
 * Shows the plain exit confirmation with no ad. Confirm closes the dialog and then runs the shared
 * exit sequence. Cancel only closes it, and the base dismiss leaves the exit scene, re-enables
 * ExitState and releases sound effects.
 */
package com.jalnoren.plugin.shutdown.d;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.jalnoren.plugin.shutdown.R;

/**
 * Description :默认退屏页面
 */
public class DefaultExitDialog extends ExitDialogBase {

    DefaultExitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public DefaultExitDialog create() {
            final DefaultExitDialog dialog = new DefaultExitDialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_exit_default);
            dialog.findViewById(R.id.tv_exit_sure).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing first lets the base cleanup run before exitGame shuts the app
                    // down.
                    dialog.dismiss();
                    exitGame();
                }
            });
            dialog.findViewById(R.id.tv_exit_cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
