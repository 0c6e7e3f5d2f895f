/*
 * Schedules and cancels the daily reminder alarm, which delivers a broadcast to MyReceiver.
 * setReminder first calls cancelReminder, then re-enables the receiver component, works out the
 * next occurrence of the requested time and registers a wakeup alarm that repeats every day. Both
 * methods build their PendingIntent from the same explicit intent and DAILY_REMINDER_REQUEST_CODE,
 * so cancelReminder matches the alarm setReminder created.
 */
package com.brisarex.wordbank.alerm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Calendar;

public class NotificationScheduler {
    public static final int DAILY_REMINDER_REQUEST_CODE = 100;
    public static final String TAG = "NotificationScheduler";

    /**
     * hour is in HOUR_OF_DAY terms (0–23) and min is 0–59. Calendar is lenient, so an out-of-range
     * value such as hour 25 rolls into the next day.
     */
    public static void setReminder(Context context, int hour, int min) {
        Log.d("NotificationScheduler", "setReminder");
        Calendar calendar = Calendar.getInstance();
        Calendar setcalendar = Calendar.getInstance();
        setcalendar.set(Calendar.HOUR_OF_DAY, hour);
        setcalendar.set(Calendar.MINUTE, min);
        setcalendar.set(Calendar.SECOND, 0);

        // cancel already scheduled reminders
        cancelReminder(context);

        // If the time has already passed today, for example 08:00 requested at 09:30, the first
        // trigger moves to 08:00 tomorrow. Otherwise it fires later today.
        if(setcalendar.before(calendar))
            setcalendar.add(Calendar.DATE,1);

        // Enable a receiver
        ComponentName receiver = new ComponentName(context, MyReceiver.class);
        PackageManager pm = context.getPackageManager();

        // cancelReminder has just disabled the receiver, so it must be enabled again here or the
        // alarm's broadcasts would not reach it. DONT_KILL_APP keeps the running app alive during
        // the change.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, MyReceiver.class);
        // The request code and intent must equal those in cancelReminder, because
        // AlarmManager.cancel finds the alarm through an equal PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. The alarm then repeats every
        // INTERVAL_DAY from the first trigger.
        am.setRepeating(AlarmManager.RTC_WAKEUP, setcalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY , pendingIntent);
    }

    /**
     * Stops the daily alarm and disables MyReceiver. Calling it when no alarm exists just builds
     * and cancels a fresh PendingIntent.
     */
    public static void cancelReminder(Context context) {
        Log.d("NotificationScheduler", "cancelReminder");
        // Disable a receiver

        ComponentName receiver = new ComponentName(context, MyReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, MyReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        // Cancelling the PendingIntent itself means a later getBroadcast with the same code
        // creates a new one.
        pendingIntent.cancel();
    }
}
