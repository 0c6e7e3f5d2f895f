/*
 * Builds the app's settings screen from R.xml.preferences and turns taps on its entries into
 * dialogs, an account picker, backup and restore prompts and a night-mode restart. Settings are
 * kept in the default SharedPreferences, and the fragment listens to them between onStart and
 * onStop. Each handler that saves a value therefore gets its summary refreshed through
 * onSharedPreferenceChanged, which also reformats alarm minutes with minuteToTime. Click handlers
 * read the field sp, which is only assigned in onStart, so they rely on the screen having started
 * before any tap. Night mode is read from SessionManager on each start and pushed into both the
 * switch and the stored preference.
 */
package com.brisarex.wordbank;

import android.accounts.AccountManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.Log;
import android.widget.TimePicker;

import com.google.android.gms.common.AccountPicker;
import com.brisarex.wordbank.alerm.NotificationScheduler;

import java.util.ArrayList;
import java.util.Arrays;

public class Settings extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Default SharedPreferences, set in onStart and shared by the click handlers, dialogs and
     * summary helpers.
     */
    SharedPreferences sp;
    String TAG = "Settings";
    /**
     * Request code given to the account picker and checked in onActivityResult to recognise its
     * result.
     */
    final int REQ_ACCPICK = 12;
    SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // PreferenceFragmentCompat calls onCreatePreferences from here, so the preference tree
        // exists before the findPreference calls below.
        super.onCreate(savedInstanceState);

        Log.d(TAG, "getActivity = " + getActivity().toString());

        Preference buttonGetEmail = findPreference("driveDefaultEmail");
        buttonGetEmail.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.d("Setting", "set Email: " + sp.getString(preference.getKey(), "not found"));
                // Limits the picker to Google-type accounts; the chosen name comes back through
                // onActivityResult.
                Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
                        true, null, null, null, null);
                startActivityForResult(intent, REQ_ACCPICK);
                return false;
            }
        });

        Preference alarmTimePref = findPreference("keyAlarmTime");
        alarmTimePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Default of 1200 minutes, which is 20:00 and matches the fallback in
                // setAlarmTimeSummary. A stored 1230 opens the picker at 20 and 30.
                int defaultminute = 20 * 60;
                int storedTimeInMinute = sp.getInt(preference.getKey(), defaultminute);
                int hour = storedTimeInMinute / 60;
                int min = storedTimeInMinute % 60;
                showTimePickerDialog(hour, min);
                return false;
            }
        });


        Preference nightModePref = findPreference("isNightMoodEnabled");
        nightModePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The switch has already stored its new state by the time this listener runs, so
                // this is the value after the tap; SessionManager is updated to match before the
                // restart applies it.
                boolean isChecked = sp.getBoolean(preference.getKey(), false);
                log("isNight = " + isChecked);
                sessionManager.setNightModeEnabled(isChecked);

                Functions.restartApp(getActivity());
                return false;
            }
        });

        findPreference("key_count_word_for_backup").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showBackupDaysOptionDialog();
                return false;
            }
        });

        findPreference("keyBackup").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LaunchActivity.showUploadOptionDialog(getActivity());
                return false;
            }
        });
        findPreference("keyRestore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LaunchActivity.showRestoreOptionDialog(getActivity());
                return false;
            }
        });
        findPreference("keyFeatures").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Functions.openWhatsNewDialog(getChildFragmentManager());
                return false;
            }
        });


    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Created here rather than in onCreate because onCreatePreferences runs inside
        // super.onCreate, before the listeners are attached.
        sessionManager = new SessionManager(getContext());
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onStart() {
        super.onStart();

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // From here on every saved key reaches onSharedPreferenceChanged until onStop unregisters
        // it.
        sp.registerOnSharedPreferenceChangeListener(this);
        findPreference("driveDefaultEmail").setSummary(sp.getString("driveDefaultEmail", "Not set"));


        SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat) findPreference("isNightMoodEnabled");
        log("switchPreferenceCompat = " + switchPreferenceCompat.isChecked());
        log("session is enabled = " + sessionManager.getNightModeEnabled());
        log("pref isnight = " + sp.getBoolean("isNightMoodEnabled", false));

        // SessionManager decides the night-mode state; the switch and the stored boolean are
        // overwritten to match it on each start. commit writes synchronously, so the value is in
        // place before the summaries are set.
        if (sessionManager.getNightModeEnabled()) {
            switchPreferenceCompat.setChecked(true);
            sp.edit().putBoolean("isNightMoodEnabled", true).commit();
        } else {
            switchPreferenceCompat.setChecked(false);
            sp.edit().putBoolean("isNightMoodEnabled", false).commit();
        }

        setAlarmTimeSummary();
        setBackupDialogWordCountSummary();

    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart so changes made while stopped do not update this
        // fragment.
        sp.unregisterOnSharedPreferenceChangeListener(this);
    }

    void setAlarmTimeSummary() {
        int storedMinute = sp.getInt("keyAlarmTime", 1200);
        findPreference("keyAlarmTime").setSummary(minuteToTime(storedMinute));
    }

    void setBackupDialogWordCountSummary() {
        // Stored as a string because the choices come from a string array; "20" is used when
        // nothing has been picked yet.
        String storedCount = sp.getString("key_count_word_for_backup", "20");
        findPreference("key_count_word_for_backup").setSummary("Remind me to backup after adding " + storedCount + " new words");
    }

    void showBackupDaysOptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogThemeMaterial);
        final CharSequence[] numbers = getResources().getStringArray(R.array.word_count_reminder);

        // indexOf returns -1 when the stored value is not in the array, and the dialog then opens
        // with no choice checked.
        int selected = new ArrayList<>(Arrays.asList(numbers)).indexOf(sp.getString("key_count_word_for_backup", "20"));

        builder.setTitle("Select a number").setSingleChoiceItems(numbers, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving the choice triggers onSharedPreferenceChanged, which refreshes this
                // entry's summary.
                sp.edit().putString("key_count_word_for_backup", (String) numbers[which]).commit();

                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showTimePickerDialog(int hour, int minute) {

        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Log.d(TAG, "onTimeSet: hour " + hourOfDay);
                Log.d(TAG, "onTimeSet: min " + minute);

                //calculate time as total minute
                int totalMinute = hourOfDay * 60 + minute;
                // Stored as minutes since midnight, for example 21:15 becomes 1275. Saving it
                // triggers the listener that refreshes the summary, then the reminder is
                // rescheduled with the same hour and minute.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("keyAlarmTime", totalMinute).apply();

                //call new alarm
                NotificationScheduler.setReminder(getContext(), hourOfDay, minute);
            }
        };

        // The final false gives a 12-hour picker, matching the AM/PM text from minuteToTime.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), onTimeSetListener, hour, minute, false);
        timePickerDialog.show();

    }


    @Override
    public void onActivityResult(int req, int res
            , Intent i) {
        super.onActivityResult(req, res, i);
        log("onactivityresult req code = " + req);
        // A cancelled or unrelated result leaves the stored email unchanged.
        if (req == REQ_ACCPICK && res == getActivity().RESULT_OK) {

            String accName = i.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            // The write fires onSharedPreferenceChanged, which puts the new account name into the
            // entry's summary.
            PreferenceManager
                    .getDefaultSharedPreferences(getActivity())
                    .edit().putString("driveDefaultEmail", accName).apply();

            Log.d("Setting", "on activity result");
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        Log.d("Setting", "on pref change : " + s);

        // Handles keys by name; any other key is ignored.
        if (s.equals("driveDefaultEmail")) {
            findPreference(s).setSummary(sharedPreferences.getString(s, "Not set"));
        } else if (s.equals("timeNotificationPref1")) {
            findPreference(s).setSummary(
                    minuteToTime(sharedPreferences.getInt("timeNotificationPref1", 1200))
                            + "\nSet time when you want to get notification");

        } else if (s.equals("keyAlarmTime")) {
            setAlarmTimeSummary();
        } else if (s.equals("isNightMoodEnabled")) {
            log("isNightMoodEnabled newValue = " + sharedPreferences.getBoolean(s, false));
        } else if (s.equals("key_count_word_for_backup")) {
            setBackupDialogWordCountSummary();
        }

    }


    /**
     * The empty body means no dialog opens for dialog-type preferences on this screen.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
    }


    void log(String msg) {
        Log.d(TAG, msg);
    }


    /**
     * Formats minutes since midnight as 12-hour text. 1200 gives hour 20, shown as 8, then "8:00
     * PM"; 45 gives hour 0, shown as 12, then "12:45 AM"; 750 keeps hour 12 and gives "12:30 PM".
     */
    private String minuteToTime(int time) {
        String s = "";
        try {
            int hour = time / 60;
            int minute = time - hour * 60;

            if (hour > 12) {
                hour = hour - 12;
            } else if (hour == 0) {
                hour = 12;
            }
            s = hour + ":";

            if (minute == 0) {
                s = s + "00";
            } else if (minute < 10) {
                s = s + "0" + minute;
            } else {
                s = s + minute;
            }

            int millitary_hr = time / 60;
            // AM or PM is decided from the 24-hour value, because hour has already been folded
            // into 1–12 above.
            if (millitary_hr < 12) {
                s = s + " AM";
            } else {
                s = s + " PM";
            }

            Log.d("Setting", "Time string: " + s);

        } catch (Exception ex) {
            Log.d("Setting", ex.toString());
            // Any exception results in an empty summary string.
            s = "";
        }
        return s;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log("requestCode = " + requestCode);
    }
}
