/*
 * Handles the record dialog's Save button: it closes the name dialog, shows the processing dialog,
 * then runs RecordSaveTask on a new thread, which reaches the activity and name field through this
 * listener.
 */
package com.fenrotro.crazypads;

import android.view.View;
import android.widget.EditText;

class RecordSaveListener implements View.OnClickListener {
    final MainActivity activity;
    final EditText nameInput;

    RecordSaveListener(MainActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.currentDialog != null && this.activity.currentDialog.isShowing()) {
            this.activity.currentDialog.dismiss();
        }
        this.activity.showProcessingDialog();
        new Thread(new RecordSaveTask(this)).start();
    }
}
