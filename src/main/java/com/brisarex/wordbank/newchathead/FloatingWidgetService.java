/*
 * Puts a bubble in a system overlay window that shows or hides a lookup panel. The panel's search
 * button takes the typed word, finds its entries in the Realm dictionary table without regard to
 * case, and prints them in the panel. The window is added in onCreate and removed in onDestroy,
 * which runs after the close button's stopSelf ends the service.
 */
package com.brisarex.wordbank.newchathead;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brisarex.wordbank.Additional.Dictionary;
import com.brisarex.wordbank.R;
import com.brisarex.wordbank.SessionManager;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The floating dictionary: a bubble over other apps that opens a small panel to look a word up
 * in the bundled dictionary. The panel's close button ends the service.
 */
public class FloatingWidgetService extends Service {
    WindowManager windowManager;
    View floatingView;
    View expandedView;
    EditText etWord;
    TextView tvMeaning;

    /**
     * The service is only started, never bound, so there is no binder to return.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The night-mode setting picks the theme once, at creation. A change made later does not
        // restyle a bubble that is already showing.
        int theme = new SessionManager(this).getNightModeEnabled() ? R.style.chatHeadDark : R.style.chatHeadLight;
        // The view is inflated with no parent because the window manager becomes its parent in
        // addView.
        floatingView = LayoutInflater.from(new ContextThemeWrapper(this, theme)).inflate(R.layout.layout_floating_widget, null);
        expandedView = floatingView.findViewById(R.id.expanded_container);
        etWord = floatingView.findViewById(R.id.etFloatingWord);
        tvMeaning = floatingView.findViewById(R.id.tvFloatingMeaning);
        expandedView.setVisibility(View.GONE);

        // From Android O on, an app's overlay window must use TYPE_APPLICATION_OVERLAY; older
        // versions take TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // With top-start gravity, y is an offset in pixels down from the top edge.
        params.y = 100;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);

        floatingView.findViewById(R.id.collapse_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the collapsed view flips the panel between shown and hidden.
                expandedView.setVisibility(expandedView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        floatingView.findViewById(R.id.btnFloatingSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim removes spaces around the typed word, because the query matches the whole
                // stored word.
                tvMeaning.setText(lookUp(etWord.getText().toString().trim()));
            }
        });
        floatingView.findViewById(R.id.btnFloatingClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
    }

    /** The word's entries in the bundled dictionary, one line per meaning. */
    private String lookUp(String word) {
        Realm realm = Realm.getDefaultInstance();
        // Case.INSENSITIVE lets "Welcome" match the stored "welcome". Each part of speech is
        // stored as its own entry, so one word can give several results.
        RealmResults<Dictionary> entries = realm.where(Dictionary.class).equalTo("word", word, Case.INSENSITIVE).findAll();
        if (entries.isEmpty()) {
            return "\"" + word + "\" is not in the dictionary.";
        }
        StringBuilder text = new StringBuilder();
        for (Dictionary entry : entries) {
            text.append('(').append(entry.getPartsofspeech()).append(") ").append(entry.getMeaning()).append('\n');
        }
        // For "welcome" this gives "(adjective) giving pleasure\n(verb) accept gladly"; trim drops
        // the newline after the last line.
        return text.toString().trim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Taking the bubble out of the window manager here keeps it from staying on screen after
        // the service has ended.
        if (floatingView != null) {
            windowManager.removeView(floatingView);
        }
    }
}
