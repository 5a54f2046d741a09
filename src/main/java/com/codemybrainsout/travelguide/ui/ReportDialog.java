/*
 * Shows a report dialog from its constructor, with one text field for the reason. The Report
 * button passes the trimmed reason to the ReportListener only when it is not empty. Blank input
 * closes the dialog without calling the listener. No reference to the dialog is kept.
 */
package com.codemybrainsout.travelguide.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Asks why a post or comment is reported; a non-empty reason goes to the listener.
 */
public class ReportDialog {

    public interface ReportListener {
        void onReport(String reason);
    }

    public ReportDialog(Context context, final ReportListener listener) {
        final EditText reasonET = new EditText(context);
        reasonET.setHint("Reason");
        new AlertDialog.Builder(context)
                .setTitle("Report")
                .setView(reasonET)
                .setPositiveButton("Report", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming means a reason made only of spaces counts as empty. A reason
                        // such as " spam " reaches the listener as "spam".
                        String reason = reasonET.getText().toString().trim();
                        if (!TextUtils.isEmpty(reason)) {
                            listener.onReport(reason);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
