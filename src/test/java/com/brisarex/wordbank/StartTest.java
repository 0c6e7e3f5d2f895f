/*
 * Runs the app from its launcher intent and checks the main screen under Robolectric: the splash
 * import of the bundled dictionary, tab switching and the remembered tab, the what's-new pages,
 * the exit dialog's actions, the remote version check and the backup reminder. splash and start
 * are static so other test classes can reach the main screen the same way. The tests write the
 * SessionManager prefs and the Firestore document that LaunchActivity reads at launch, so each
 * launch reflects what the test set just before it. Tests that start a local DictionaryServer stop
 * it in finally.
 */
package com.brisarex.wordbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.brisarex.wordbank.Additional.Dictionary;
import com.brisarex.wordbank.intro.WhatsNewDialog;
import com.google.firebase.firestore.FirebaseFirestore;

import dictionaryserver.DictionaryServer;
import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The start and the main screen: splash import, tabs, what's new, exit, update check, reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shares prefs with the activities, so values set here are what the next launch reads.
     */
    final SessionManager session = new SessionManager(app);

    /** Starts the launcher activity as the system does; returns the intent it finishes with. */
    static Intent splash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager's launcher lookup decides which activity starts; the cast below
        // fails the test if it is not SplashActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash finishes only after its import work, so waitFor polls up to 20 s; its next
        // started activity is where it hands over.
        Screens.waitFor(() -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Starts the app and follows it to the main screen. */
    static LaunchActivity start() throws Exception {
        // Built from the splash's intent, so any extras it sets reach LaunchActivity.
        LaunchActivity main = Robolectric.buildActivity(LaunchActivity.class, splash()).setup().get();
        Screens.idle();
        return main;
    }

    Fragment tab(LaunchActivity main) {
        // The tabs swap fragments in R.id.mainframe, so this is the screen now shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainframe);
    }

    /** A phone with a browser and no store app: only the store's web link opens. */
    static void noStoreApp() {
        Context app = RuntimeEnvironment.getApplication();
        // With checkActivities on, Robolectric throws on a start no activity resolves, so only the
        // browser entry added below can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(Functions.STORE_URL)), browser);
    }

    @Test
    public void firstStartImportsTheDictionaryAndLaterStartsSkipIt() throws Exception {
        // a dictionary file that can't be written or read: the main screen opens all the same
        File blocked = new File(app.getFilesDir(), "dictionary.json");
        // mkdirs makes a directory at the file's path, so it can be neither written nor read as a
        // file.
        blocked.mkdirs();
        assertEquals(LaunchActivity.class.getName(), splash().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Error reading dictionary file."));
        // A failed import leaves the Dictionary table empty rather than partly filled.
        assertEquals(0, Realm.getDefaultInstance().where(Dictionary.class).count());
        blocked.delete();
        // and the next start imports it
        LaunchActivity main = start();
        assertTrue(ShadowToast.showedToast("Ready to go!"));
        // The full bundled count after a good import.
        assertEquals(3500, Realm.getDefaultInstance().where(Dictionary.class).count());
        assertTrue(tab(main) instanceof FragmentListAllWords);
        ShadowToast.reset();
        start();
        assertFalse(ShadowToast.showedToast("Ready to go!"));
        // A later start does not import again: no toast and no extra rows.
        assertEquals(3500, Realm.getDefaultInstance().where(Dictionary.class).count());
    }

    @Test
    public void eachTabOpensItsScreenAndTheLastTabIsRemembered() throws Exception {
        // Port 0 lets the system pick a free port; the base URL is saved so the dictionary tab
        // queries this server.
        DictionaryServer server = DictionaryServer.start(0);
        session.editor.putString(Tag.dictionaryServer, server.baseUrl()).commit();
        try {
            LaunchActivity main = Screens.launch(R.id.navigation_list).get();
            BottomNavigationView navigation = main.findViewById(R.id.navigation);
            int[] tabs = {R.id.navigation_dictionary, R.id.navigation_practice, R.id.navigation_account,
                    R.id.navigation_settings, R.id.navigation_list};
            Class<?>[] screens = {DictionaryFragment.class, ExamFragmentMain.class, ShopFragment.class,
                    Settings.class, FragmentListAllWords.class};
            for (int i = 0; i < tabs.length; i++) {
                main.findViewById(tabs[i]).performClick();
                Screens.idle();
                // The exact class is compared, so a subclass on a tab would fail.
                assertEquals(screens[i], tab(main).getClass());
            }
            main.findViewById(R.id.navigation_practice).performClick();
            // The index saved by the last tap is passed straight back to launch, and the check
            // below shows it holds the practice tab's menu id.
            main = Screens.launch(session.pref.getInt(Tag.savedBottomNavigationIndex, 0)).get();
            assertEquals(R.id.navigation_practice, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
            assertTrue(tab(main) instanceof ExamFragmentMain);
        } finally {
            server.stop();
        }
    }

    @Test
    public void whatsNewShowsOnANewVersionOnly() throws Exception {
        LaunchActivity main = start();
        WhatsNewDialog dialog = (WhatsNewDialog) main.getSupportFragmentManager().findFragmentByTag("whats_new");
        View view = dialog.getView();
        ViewPager pages = view.findViewById(R.id.viewpager_intro);
        // Four pages; each next tap below moves one page forward.
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(Screens.text(view).contains("What's new\nVersion: 5.0.69"));
        Button next = view.findViewById(R.id.btn_next);
        for (int page = 1; page < 4; page++) {
            next.performClick();
            Screens.idle();
            assertEquals(page, pages.getCurrentItem());
        }
        assertTrue(Screens.text(view).contains("Add widget in your home screen"));
        // On the last page next reads GOT IT and skip is gone.
        assertEquals("GOT IT", next.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.btn_skip).getVisibility());
        next.performClick();
        Screens.idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("whats_new"));
        // Pressing it removes the dialog and saves the current version, which stops it on the next
        // start.
        assertEquals(com.brisarex.wordbank.Utils.Constants.WHATS_NEW_DIALOG_VERSION, session.getSavedWhatsNewVersion());

        main = start();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("whats_new"));

        // turned while it shows: the system makes the dialog and its pages anew from saved state
        session.editor.putInt(Tag.whatsnewversionCode, 0).commit();
        ActivityController<LaunchActivity> turned = Robolectric.buildActivity(LaunchActivity.class).setup();
        Screens.idle();
        // recreate runs the activity through a configuration change, so the dialog and its pages
        // come back from saved state.
        turned.recreate();
        Screens.idle();
        view = ((DialogFragment) turned.get().getSupportFragmentManager().findFragmentByTag("whats_new")).getView();
        assertTrue(Screens.text(view).contains("What's new\nVersion: 5.0.69"));
    }

    @Test
    public void backOpensTheExitDialogWithItsActions() throws Exception {
        // a normal permission: the system grants it at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ActivityController<LaunchActivity> controller = Screens.launch(R.id.navigation_list);
        LaunchActivity main = controller.get();
        String[][] actions = {{"btnExitRate", "android.intent.action.VIEW market://details?id=com.brisarex.wordbank"},
                {"btnExitShare", "android.intent.action.CHOOSER"},
                {"llInviteGoogle", "android.intent.action.CHOOSER"},
                {"btn_like", "android.intent.action.VIEW https://www.facebook.com/wordbankapp"},
                {"llInviteFriends", "FacebookDialogFragment"}};
        for (String[] action : actions) {
            main.onBackPressed();
            Screens.idle();
            // Each back press opens a new exit dialog under the tag from_main.
            DialogFragment exit = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("from_main");
            assertTrue(Screens.text(exit.getView()).contains("App Version : 5.0.69"));
            // The view id comes from its resource name via getIdentifier, so each table row names
            // only a string.
            exit.getView().findViewById(main.getResources().getIdentifier(action[0], "id", main.getPackageName())).performClick();
            Screens.idle();
            Intent started = shadowOf(main).getNextStartedActivity();
            // trim drops the trailing space when the intent has no data, so a chooser compares as
            // its action alone.
            assertEquals(action[1], (started.getAction() + " " + (started.getData() == null ? "" : started.getData())).trim());
            // Dismissed only while the fragment still holds its dialog, so the next back press
            // opens a fresh one.
            if (exit.getDialog() != null) {
                exit.dismiss();
                Screens.idle();
            }
        }
        noStoreApp();
        main.onBackPressed();
        Screens.idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("from_main")).getView()
                .findViewById(R.id.btnExitRate).performClick();
        // With no store app the market link cannot start, and the rate button opens the web store
        // URL instead.
        assertEquals(Functions.STORE_URL, shadowOf(main).getNextStartedActivity().getData().toString());
        main.onBackPressed();
        Screens.idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("from_main")).getView()
                .findViewById(R.id.btnExitExit).performClick();
        // The exit button finishes the main activity.
        assertTrue(main.isFinishing());
    }

    void versions(Long... codes) {
        Map<String, Object> doc = new HashMap<>();
        // LaunchActivity reads this list of codes and the video reward from the app/versions
        // document.
        doc.put("codes", Arrays.asList(codes));
        doc.put("video_reward", 4);
        FirebaseFirestore.getInstance().collection("app").document("versions").set(doc);
        Screens.idle();
    }

    AlertDialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Counts only an AlertDialog still showing, so a dialog dismissed earlier or of another
        // type yields null.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void updateCheckAsksAtMostOnceADayAndStopsAGoneVersion() throws Exception {
        versions(68L, 69L);
        Screens.launch(R.id.navigation_list);
        // With codes 68 and 69 no dialog shows, yet the reward value is still read.
        assertNull(updateDialog());
        assertEquals(4, session.getVideoReward());

        versions(70L, 71L);
        LaunchActivity main = Screens.launch(R.id.navigation_list).get();
        AlertDialog gone = updateDialog();
        // Codes 70 and 71 alone give the version-gone dialog; its negative button closes the app.
        assertTrue(Screens.text(gone.getWindow().getDecorView()).contains("This version is no longer available"));
        gone.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertTrue(main.isFinishing());

        versions(68L, 69L, 70L);
        Screens.launch(R.id.navigation_list);
        AlertDialog later = updateDialog();
        // Adding 70 to 68 and 69 gives the update offer instead.
        assertTrue(Screens.text(later.getWindow().getDecorView()).contains("New update available."));
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        Screens.launch(R.id.navigation_list);
        // Declining the offer keeps it from showing again at the next launch.
        assertNull(updateDialog());
    }

    @Test
    public void backupReminderAfterTheSetNumberOfWordsAndPremiumRemovesTheAd() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 19 new words leaves the counter one short of the default 20, so this launch neither
        // reminds nor opens the backup screen.
        for (int i = 0; i < 19; i++) {
            session.incrementBackupAddWordCount();
        }
        LaunchActivity main = Screens.launch(R.id.navigation_list).get();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adViewMainActivityBottom).getVisibility());

        // The 20th word makes the next launch toast, open UploadActivity and reset the counter to
        // 0.
        session.incrementBackupAddWordCount();
        session.setIsPremium(true);
        main = Screens.launch(R.id.navigation_list).get();
        assertTrue(ShadowToast.showedToast("Time to backup your word list"));
        assertEquals(UploadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, session.getBackupAddWordCount());
        // The premium flag set before this launch hides the bottom ad.
        assertEquals(View.GONE, main.findViewById(R.id.adViewMainActivityBottom).getVisibility());
    }
}
