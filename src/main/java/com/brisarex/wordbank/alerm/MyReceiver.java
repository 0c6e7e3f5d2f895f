/*
 * Handles the repeating alarm broadcast that NotificationScheduler registers. When the
 * dailyNotification preference is on (true when unset), it compares a stamp for today with the one
 * last stored through SessionManager. It sends at most one reminder per calendar day and stores
 * today's stamp after sending.
 */
package com.brisarex.wordbank.alerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brisarex.wordbank.Functions;
import com.brisarex.wordbank.SessionManager;
import com.brisarex.wordbank.Tag;

import java.util.Calendar;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SessionManager sessionManager = new SessionManager(context);

        Log.d("MyReceiver","is active = "+sharedPreferences.getBoolean("dailyNotification",true));
        if (sharedPreferences.getBoolean("dailyNotification",true)){
            Calendar calendar = Calendar.getInstance();
            // Encodes today as year * 1000 + day of year. Day of year never exceeds 366, so stamps
            // keep rising across a year end: the last day of year Y is Y*1000+365, and the next
            // day is (Y+1)*1000+1, which is 636 higher.
            int dayofyear = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            // A missing stamp reads as 0, so the first alarm always reminds.
            int saveday =  sessionManager.pref.getInt(Tag.dayofyearAlerm, 0);

            Log.d("MyReceiver","dayofyear: "+dayofyear+" saveday : "+saveday);

            // remind only if the saved day is at least one day behind today
            if ((dayofyear - saveday) >= 1){
                Functions.sendRemiderNotification(context,"Daily reminder","Let's practice some words today.");
                // Saving today's stamp makes any later alarm on the same day skip the reminder.
                sessionManager.editor.putInt(Tag.dayofyearAlerm, dayofyear).commit();
            }
        }
    }
}
