package com.brisarex.wordbank.Additional;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisarex.wordbank.R;

/**
 * A "please wait" dialog with a spinner, shown while a request runs.
 */
public class MyProgressDialog extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout. Callers show and dismiss it, and it stays cancelable unless they turn
        // that off, as DialogFragment is by default.
        return inflater.inflate(R.layout.dialog_progress, container, false);
    }
}
