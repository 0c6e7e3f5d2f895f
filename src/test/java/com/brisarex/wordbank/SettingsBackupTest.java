/*
 * Drives the settings tab, backup, restore and the daily reminder through their real screens under
 * Robolectric. Each test checks what a user would see (summaries, toasts, dialogs) and where the
 * data lands: the external backup file, the server copy, the Drive folder, Realm, and the alarm
 * and notification managers. setUp resets FileProvider's static roots, grants storage write and
 * creates the provider from its manifest entry, so share URIs resolve against this run's folders.
 * openSettings, openBackup and openRestore follow the intents the settings rows start into the
 * next activity, and the tests chain them in the order a user taps.
 */
package com.brisarex.wordbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.alerm.MyReceiver;
import com.google.android.gms.drive.FolderPickerActivity;
import com.google.firebase.auth.FirebaseAuth;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Settings, backup, restore and the daily reminder, used as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsBackupTest {
    /**
     * Shared by the session, the alarm and notification lookups, and the temporary files, so all
     * of them see the same app storage.
     */
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Opened when the test instance is built; addWords writes through it and words() queries it,
     * so rows inserted by a restore show up here.
     */
    final Realm realm = Realm.getDefaultInstance();
    /**
     * Reads the prefs the screens write (night mode) and writes the prefs the screens read (alarm
     * day stamp, backup counter).
     */
    final SessionManager session = new SessionManager(app);
    /**
     * Replaced on every openSettings call, so after a night-mode restart it points at the new
     * activity, not the finished one.
     */
    LaunchActivity main;
    /**
     * Launching on the settings tab puts a Settings fragment in R.id.mainframe; the cast fails the
     * test if another fragment is there.
     */
    Settings settings;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache that outlives a test's
        // process (and its storage folders) under Robolectric
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        // getDeclaredField finds the field whatever its access, and setAccessible lets get(null)
        // read it as a static.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Granted before any screen opens, so the backup options run with storage write already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // installed from the manifest, as the system does when the process starts
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider("com.brisarex.wordbank.provider", PackageManager.GET_META_DATA));
    }

    /**
     * Screens.launch also marks the current what's-new version as seen, so no dialog covers the
     * list; each call builds a fresh LaunchActivity.
     */
    void openSettings() {
        main = Screens.launch(R.id.navigation_settings).get();
        settings = (Settings) main.getSupportFragmentManager().findFragmentById(R.id.mainframe);
    }

    String summary(String key) {
        // A missing key or a null summary fails here with a NullPointerException, not an assertion
        // message.
        return settings.findPreference(key).getSummary().toString();
    }

    /** Taps the settings row with this title. */
    void tap(String title) {
        // Screens.row measures and lays out the list at 1080x4000 px before each lookup, so each
        // position has a view holder to read and click.
        RecyclerView rows = settings.getListView();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = Screens.row(rows, i);
            // Screens.text puts each visible TextView on its own line, title first, so
            // tap("Backup") matches a row whose first line is exactly "Backup" but not one
            // starting "Backup reminder\n".
            if (Screens.text(row).startsWith(title + "\n")) {
                row.performClick();
                Screens.idle();
                return;
            }
        }
        // Reached only after all rows are read without a match.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void settingsSummariesReminderTimeBackupCountAccountAndFeatures() {
        openSettings();
        assertEquals("Not set", summary("driveDefaultEmail"));
        // Fresh prefs give the 8:00 PM default, shown in 12-hour form.
        assertEquals("8:00 PM", summary("keyAlarmTime"));
        assertEquals("Remind me to backup after adding 20 new words", summary("key_count_word_for_backup"));

        tap("Reminder time");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker as a user would; the positive button then saves the time, updates the
        // summary and reschedules the alarm.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("7:30 AM", summary("keyAlarmTime"));
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().triggerAtTime);
        // 7 * 60 + 30 = 450 minutes past midnight; hour and minute are checked together, the date
        // is not.
        assertEquals(7 * 60 + 30, alarm.get(Calendar.HOUR_OF_DAY) * 60 + alarm.get(Calendar.MINUTE));

        tap("Backup reminder");
        ListView numbers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the second entry; the summary then reads 10, so that entry is the 10-word
        // choice.
        numbers.performItemClick(null, 1, 1);
        Screens.idle();
        assertEquals("Remind me to backup after adding 10 new words", summary("key_count_word_for_backup"));

        tap("Google Drive account");
        ShadowActivity.IntentForResult picked = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(picked);
        // The account pick is answered as the system chooser would, with the account name extra;
        // the summary then shows that name.
        shadowOf(main).receiveResult(picked.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        Screens.idle();
        assertEquals("ann@example.com", summary("driveDefaultEmail"));

        tap("Features");
        // What's new opens as a child fragment of the settings fragment, so it is looked up there
        // and not on the activity.
        assertNotNull(settings.getChildFragmentManager().findFragmentByTag("whats_new"));
    }

    int background(Activity activity) {
        TypedValue value = new TypedValue();
        // The final true resolves references, so value.data holds the color itself.
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        // Keeps the low byte, the blue channel of an ARGB color, giving 0 to 255; for example
        // 0xFF303030 gives 0x30 = 48, and a darker theme gives a smaller number.
        return value.data & 0xFF;
    }

    @Test
    public void nightModeRestartsWithTheDarkThemeAndBack() {
        openSettings();
        int light = background(main);
        // The tap saves the flag, starts SplashActivity and finishes main; the next openSettings
        // stands for the app coming back up.
        tap("Night mode");
        assertTrue(session.getNightModeEnabled());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        openSettings();
        // Only the blue byte is compared, so the two themes must differ in it.
        assertTrue(background(main) < light);
        tap("Night mode");
        assertFalse(session.getNightModeEnabled());
        openSettings();
        // Turning night mode off must give back exactly the light value, not merely a brighter
        // one.
        assertEquals(light, background(main));
    }

    void addWords() {
        // Goes through the app's own add path; apple gets group Fruit, banana none (words() shows
        // it as "banana 0 []").
        Functions.addWordtoDatabase(realm, FunctionsTest.word("apple", "Fruit"));
        Functions.addWordtoDatabase(realm, FunctionsTest.word("banana"));
    }

    UploadActivity openBackup() {
        openSettings();
        tap("Backup");
        // Robolectric records the start without running it, so the test builds UploadActivity from
        // the same intent, extras included.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), started.getComponent().getClassName());
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, started).setup().get();
        Screens.idle();
        return upload;
    }

    void option(UploadActivity upload, int position) {
        // The tap goes to the row's R.id.rl child, not the row view; positions used below are 0
        // server, 1 phone, 2 share and 3 Drive.
        Screens.row((RecyclerView) upload.findViewById(R.id.recycler), position).findViewById(R.id.rl).performClick();
        Screens.idle();
    }

    @Test
    public void backupToServerPhoneShareAndDrive() throws Exception {
        addWords();
        UploadActivity upload = openBackup();
        option(upload, 0);
        // Signed out, the server option only shows a toast and uploads nothing.
        assertEquals("Sign in required", ShadowToast.getTextOfLatestToast());
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "pw");
        Screens.idle();
        option(upload, 0);
        assertEquals("Uploaded to server.", ShadowToast.getTextOfLatestToast());
        // Reads back at most 1 << 20 = 1,048,576 bytes; the JSON keeps the word under "w" and its
        // groups as a list under "g".
        String server = new String(Functions.getStorageReference().getBytes(1 << 20).getResult());
        assertTrue(server, server.contains("\"w\":\"apple\"") && server.contains("\"g\":[\"Fruit\"]"));

        upload = openBackup();
        // With read-only storage the phone save fails with two toasts; setting MEDIA_MOUNTED again
        // lets the retry write the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        option(upload, 1);
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("External storage is not writable"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        option(upload, 1);
        // Folder and file name are fixed under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Work_Store_Backup/WordStore.json");
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("\"w\":\"banana\""));
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Saved on phone memory as WordStore.json"));

        option(upload, 2);
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI comes from the provider's authority with the "backup" path, which only resolves
        // because setUp created the provider.
        assertEquals("content://com.brisarex.wordbank.provider/backup/WordStore.json", stream.toString());
        assertEquals("application/json", share.getType());

        toDrive(upload, false);
        File drive = new File(app.getFilesDir(), "drive");
        // waitFor polls up to 20 s while the upload runs off the main thread; exactly one file
        // must appear, named with the WS_ prefix.
        Screens.waitFor(() -> drive.list() != null && drive.list().length == 1);
        assertTrue(drive.list()[0].startsWith("WS_"));
        assertTrue(new String(Files.readAllBytes(new File(drive, drive.list()[0]).toPath())).contains("\"w\":\"apple\""));
        Screens.waitFor(() -> ShadowToast.showedToast("Backup successful!"));

        // the backup file is gone when the upload reads it: a failure, and no file on Drive
        ShadowToast.reset();
        // The phone copy is deleted between the folder pick and the result, so the upload starts
        // without its source file.
        toDrive(upload, true);
        Screens.waitFor(() -> ShadowToast.showedToast("Backup Failed!"));
        // A short sleep and idle give late callbacks a chance to add a second file or a success
        // toast before those are checked.
        Thread.sleep(200);
        Screens.idle();
        assertEquals(1, drive.list().length);
        assertFalse(ShadowToast.showedToast("Backup successful!"));
    }

    /** Picks the Drive option, then the first folder of the picker, the backup file gone or not. */
    void toDrive(UploadActivity upload, boolean fileGone) {
        option(upload, 3);
        // The Drive option starts an IntentSender for the folder picker; its request code is kept
        // to hand the result back.
        ShadowActivity.IntentSenderRequest request = shadowOf(upload).getLastIntentSenderRequest();
        PendingIntent pickerIntent = ((RoboIntentSender) request.intentSender).getPendingIntent();
        // The picker's own intent is taken from the PendingIntent and run as a real activity, so
        // its first folder row can be tapped.
        Activity picker = Robolectric.buildActivity(FolderPickerActivity.class, shadowOf(pickerIntent).getSavedIntent()).setup().get();
        ListView folders = picker.findViewById(android.R.id.list);
        shadowOf(folders).performItemClick(0);
        if (fileGone) {
            new File(Environment.getExternalStorageDirectory(), "Work_Store_Backup/WordStore.json").delete();
        }
        // The picker's result code and intent go back under the original request code, as the
        // system would deliver them.
        shadowOf(upload).callOnActivityResult(request.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The versioned format: an object with a version number and a word list; "w", "l" and "g" come
     * back in words() as word, learning level and groups.
     */
    static final String CURRENT = "{\"version\":1,\"words\":[{\"i\":7,\"w\":\"apple\",\"m\":\"a fruit\",\"p\":\"noun\","
            + "\"e\":\"\",\"s\":\"\",\"a\":\"\",\"mn\":\"\",\"n\":\"\",\"g\":[\"Fruit\",\"Red\"],\"l\":4}]}";
    /**
     * The older format: one array of word objects with long keys and one of lid/g pairs that link
     * groups to word ids, so pear (id 3) gets Fruit and Sweet and kale (id 4) gets Green.
     */
    static final String OLD = "[[{\"id\":3,\"word\":\"pear\",\"meaning\":\"a fruit\",\"partsOfSpeech\":\"noun\","
            + "\"exampleSentence\":\"\",\"mnemonics\":\"\",\"synonyms\":\"\",\"antonyms\":\"\",\"learningLavel\":2,\"notes\":\"\"},"
            + "{\"id\":4,\"word\":\"kale\",\"meaning\":\"a leaf\",\"partsOfSpeech\":\"noun\",\"exampleSentence\":\"\","
            + "\"mnemonics\":\"\",\"synonyms\":\"\",\"antonyms\":\"\",\"learningLavel\":0,\"notes\":\"\"}],"
            + "[{\"lid\":3,\"g\":\"Fruit\"},{\"lid\":4,\"g\":\"Green\"},{\"lid\":3,\"g\":\"Sweet\"}]]";

    RestoreActivity openRestore() {
        openSettings();
        tap("Restore");
        // Restore is started for a result under RESTORE_INTENT_CODE; the test then builds
        // RestoreActivity from that intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LaunchActivity.RESTORE_INTENT_CODE, started.requestCode);
        return Robolectric.buildActivity(RestoreActivity.class, started.intent).setup().get();
    }

    RestoreActivity restoreFile(String content) throws Exception {
        RestoreActivity restore = openRestore();
        restore.findViewById(R.id.llRestoreFile).performClick();
        // The file option opens a chooser for a result; the test answers it with a file URI in its
        // data, as a document picker would.
        ShadowActivity.IntentForResult chooser = shadowOf(restore).getNextStartedActivityForResult();
        File file = new File(app.getCacheDir(), "backup.json");
        // Written as UTF-8 to the same cache path each call, so each restore reads only the
        // content just passed.
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        shadowOf(restore).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Screens.idle();
        return restore;
    }

    List<String> words() {
        List<String> words = new ArrayList<>();
        for (Word w : realm.where(Word.class).findAll()) {
            // Each word becomes "word level [groups]", for example "apple 4 [Fruit, Red]".
            words.add(w.getWord() + " " + w.getLearningLavel() + " " + Functions.wordToWordInfo(w).groups);
        }
        // Sorting makes Realm's order irrelevant; duplicates stay, so two apples show as two
        // entries.
        Collections.sort(words);
        return words;
    }

    @Test
    public void restoreBothFileFormatsIntoAnEmptyListAndOneWithWords() throws Exception {
        // The first restore into an empty list finishes the activity and toasts the count.
        assertTrue(restoreFile(CURRENT).isFinishing());
        assertEquals(Arrays.asList("apple 4 [Fruit, Red]"), words());
        assertEquals("1 words restored", ShadowToast.getTextOfLatestToast());
        restoreFile(OLD);
        assertEquals(Arrays.asList("apple 4 [Fruit, Red]", "kale 0 [Green]", "pear 2 [Fruit, Sweet]"), words());
        // Restoring the same old file again adds nothing: the toast says 0 and the list keeps 3
        // words.
        restoreFile(OLD);
        assertEquals("0 words restored", ShadowToast.getTextOfLatestToast());
        assertEquals(3, words().size());
        // A file that parses as neither format keeps the restore screen open and explains why.
        assertFalse(restoreFile("not a backup").isFinishing());
        assertEquals("This is not a WordBank backup.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreFromTheServerCopy() throws Exception {
        RestoreActivity restore = openRestore();
        restore.findViewById(R.id.llRestoreServer).performClick();
        // Signed out, the server option only toasts, as on the backup side.
        assertEquals("Sign in required", ShadowToast.getTextOfLatestToast());
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "pw");
        Screens.idle();
        restore.findViewById(R.id.llRestoreServer).performClick();
        Screens.idle();
        // Signed in but before any upload, the missing server copy gives a toast, not a crash.
        assertEquals("No backup found on the server.", ShadowToast.getTextOfLatestToast());

        // Stores CURRENT as the server copy the restore then reads.
        Functions.getStorageReference().putBytes(CURRENT.getBytes("UTF-8"));
        Screens.idle();
        addWords();
        restore.findViewById(R.id.llRestoreServer).performClick();
        Screens.idle();
        // Local words stay and the server's apple is added beside the local one, so two apples
        // show with different levels and groups.
        assertEquals(Arrays.asList("apple 0 [Fruit]", "apple 4 [Fruit, Red]", "banana 0 []"), words());
        assertTrue(restore.isFinishing());
        // RESULT_OK tells the activity that started the restore that words arrived.
        assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
    }

    @Test
    public void dailyReminderAtTheSavedTimeOncePerDayUnlessTurnedOff() {
        Screens.launch(R.id.navigation_list);
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().triggerAtTime);
        // Launching the app schedules the reminder at the default 20:00 even without opening
        // settings.
        assertEquals(20, alarm.get(Calendar.HOUR_OF_DAY));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent alarmIntent = new Intent(app, MyReceiver.class);
        new MyReceiver().onReceive(app, alarmIntent);
        // Called right after launch it posts nothing; only after the saved day stamp is moved back
        // does the outcome depend on the switch.
        assertEquals(0, shadowOf(notifications).size());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The day stamp is year * 1000 + day of year, for example day 33 of year Y gives Y * 1000
        // + 33; as day of year never tops 366, days of different years never share a stamp.
        session.editor.putInt(Tag.dayofyearAlerm, yesterday.get(Calendar.YEAR) * 1000 + yesterday.get(Calendar.DAY_OF_YEAR)).commit();
        // With the switch off, even a new day posts nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dailyNotification", false).commit();
        new MyReceiver().onReceive(app, alarmIntent);
        assertEquals(0, shadowOf(notifications).size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dailyNotification", true).commit();
        new MyReceiver().onReceive(app, alarmIntent);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Let's practice some words today.",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        // Clearing the posted notification and firing again on the same day shows the once-per-day
        // rule holds.
        notifications.cancelAll();
        new MyReceiver().onReceive(app, alarmIntent);
        assertEquals(0, shadowOf(notifications).size());
    }
}
