/*
 * Runs on the thread started by RecordSaveListener: when the recorder holds segments it dumps the
 * buffer, saves the recording under the typed name or else the preset name, both uppercased, and
 * resets every pad. The processing dialog is dismissed in either case.
 */
package com.fenrotro.crazypads;

class RecordSaveTask implements Runnable {
    final RecordSaveListener listener;

    RecordSaveTask(RecordSaveListener listenerArg) {
        this.listener = listenerArg;
    }

    @Override
    public void run() {
        // With no segments nothing is written.
        if (this.listener.activity.recorder.segments.size() > 0) {
            this.listener.activity.recorder.dumpBuffer(null);
            // without a typed name the preset name is used
            if (this.listener.nameInput.getText().toString().equals("")) {
                this.listener.activity.recorder.saveRecording(this.listener.activity.presetData.presetName.toUpperCase(), false);
            } else {
                this.listener.activity.recorder.saveRecording(this.listener.nameInput.getText().toString().toUpperCase(), true);
            }
            for (Pad pad : this.listener.activity.pads) {
                pad.resetSound();
            }
        }
        this.listener.activity.saveProgressDialog.dismiss();
    }
}
