/*
 * Shares one progress dialog through a static field; dismissProgressDialog closes it only when set
 * and currently showing.
 */
package com.velromex.video.editor.tools;

import android.app.ProgressDialog;

public class ProgressDialogHolder {
    public static ProgressDialog progressDialog;

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
