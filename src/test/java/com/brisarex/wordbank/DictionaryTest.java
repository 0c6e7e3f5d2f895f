/*
 * Drives the dictionary screen in Robolectric as a user would. Entries are seeded in Realm and a
 * local DictionaryServer runs on a free port, with its address saved in the preferences the
 * fragment reads. Local rows come from Realm and online rows from whichever server that preference
 * names; some tests swap in canned HTTP servers to shape the answers. rows and loading read the
 * list and the status line, and Screens.waitFor polls until the online part has finished.
 */
package com.brisarex.wordbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.brisarex.wordbank.Additional.Dictionary;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordInfo;
import com.brisarex.wordbank.newchathead.FloatingWidgetService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import dictionaryserver.DictionaryServer;
import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The dictionary screen against the local dictionary server, used as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DictionaryTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The default Realm is the store the fragment and the floating service both read, so seeding
     * it here is enough for both.
     */
    final Realm realm = Realm.getDefaultInstance();
    final SessionManager session = new SessionManager(app);
    DictionaryServer server;
    DictionaryFragment dictionary;
    AppCompatActivity activity;
    FloatingSearchView search;

    /** A few entries as the splash screen imports them. */
    static void seed(final Realm realm) {
        // Four entries: welcome twice, as adjective and verb, then well and west. The empty source
        // on the verb and on west becomes an empty list.
        final String[][] entries = {
                {"welcome", "adjective", "giving pleasure", "a welcome relief", "Qualities"},
                {"welcome", "verb", "accept gladly", "I welcome your proposals", ""},
                {"well", "adverb", "in a good manner", "the children behaved well", "Qualities"},
                {"west", "noun", "the cardinal compass point", "", "Places"}};
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int i = 0; i < entries.length; i++) {
                    Dictionary d = realm.createObject(Dictionary.class);
                    // Ids follow the array index, 0 to 3.
                    d.setId(i);
                    d.setWord(entries[i][0]);
                    d.setPartsofspeech(entries[i][1]);
                    d.setMeaning(entries[i][2]);
                    d.setSentence(entries[i][3]);
                    d.setSource(entries[i][4].isEmpty() ? new ArrayList<String>() : Arrays.asList(entries[i][4]));
                }
            }
        });
    }

    @Before
    public void start() throws Exception {
        seed(realm);
        // Port 0 lets the system pick a free port. baseUrl gives the address that is then saved
        // for the fragment.
        server = DictionaryServer.start(0);
        session.editor.putString(Tag.dictionaryServer, server.baseUrl()).commit();
    }

    @After
    public void stop() {
        // Stops the server after each test so the next test starts its own on a new port.
        server.stop();
    }

    void open() {
        dictionary = new DictionaryFragment();
        // The fragment is hosted in an activity, and the search view is read from that activity's
        // views.
        activity = Screens.host(dictionary);
        search = activity.findViewById(R.id.floating_search_view);
    }

    List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Rows come from the fragment's adapter list, not from the views, so they include rows
        // that are not on screen.
        for (WordInfo info : dictionary.adapterList) {
            rows.add(info.partsOfSpeech + ": " + info.meaning);
        }
        return rows;
    }

    String loading() {
        TextView line = activity.findViewById(R.id.tvLoadingOnline);
        // An empty string means the status line is hidden, which is how tests see that the online
        // lookup has finished.
        return line.getVisibility() == View.VISIBLE ? line.getText().toString() : "";
    }

    @Test
    public void lookUpShowsLocalAndOnlineRowsAndAddsARowToMyList() throws Exception {
        open();
        // With no saved query the screen opens on "welcome". The two local rows come first and the
        // online row follows once the server answers.
        Screens.waitFor(() -> rows().size() > 2);
        assertEquals(Arrays.asList("adjective: giving pleasure", "verb: accept gladly", "noun: the state of being welcome"),
                rows().subList(0, 3));
        assertEquals("", loading());
        // The chip group shows the word's sources. Only the adjective entry has one, so one
        // "Qualities" chip appears.
        assertEquals("Qualities\n", Screens.text(activity.findViewById(R.id.chipGroup)));
        assertEquals(View.GONE, activity.findViewById(R.id.ibAddToMyList).getVisibility());

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Adding a row opens the form tagged "from_dic" with that row's meaning already filled in.
        Screens.row(recycler, 0).findViewById(R.id.ibAddToMyList).performClick();
        Screens.idle();
        View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("from_dic")).getView();
        assertEquals("giving pleasure", ((EditText) form.findViewById(R.id.etAddMeaning)).getText().toString());
        form.findViewById(R.id.btn_save).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibAddToMyList).getVisibility());
        // Saving puts the word in the groups named by the entry's sources, so "welcome" lands in
        // "Qualities".
        assertEquals(Arrays.asList("Qualities"), Functions.getGroupFromWord(realm, "welcome"));

        // With no reward points left, a second add shows the "No words left" dialog and not the
        // form.
        session.editor.putInt(Tag.REWARD_POINT, 0).commit();
        Screens.row(recycler, 1).findViewById(R.id.ibAddToMyList).performClick();
        Screens.idle();
        assertTrue(Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No words left"));
    }

    @Test
    public void aWordInNeitherSourceAndOffline() throws Exception {
        open();
        Screens.type(search, "zzzqqq", true);
        // Both checks are empty: the first right after the search, the second after the online
        // lookup has finished with nothing found.
        assertTrue(rows().isEmpty());
        Screens.waitFor(() -> loading().isEmpty());
        assertTrue(rows().isEmpty());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, only the local row shows and the status line stays up with the
        // offline message.
        shadowOf(cm).setActiveNetworkInfo(null);
        Screens.type(search, "well", true);
        assertEquals(Arrays.asList("adverb: in a good manner"), rows());
        assertEquals("You are offline. Get more online.", loading());
    }

    @Test
    public void suggestionsAfterTwoLettersAndPickingOne() throws Exception {
        open();
        // One letter gives no suggestions. They start at two letters.
        Screens.type(search, "w", false);
        RecyclerView suggestions = (RecyclerView) Screens.field(search, "mSuggestionsList");
        assertEquals(0, suggestions.getAdapter().getItemCount());
        Screens.type(search, "WE", false);
        // "WE" matches welcome, well and west regardless of case. Welcome's two entries count
        // once, so the suggestions are distinct words.
        assertEquals(3, suggestions.getAdapter().getItemCount());
        Screens.type(search, "wel", false);
        assertEquals(2, suggestions.getAdapter().getItemCount());
        // The order of "welcome" and "well" is not fixed, so the row holding "well" is looked for.
        View well = Screens.row(suggestions, 0);
        if (!Screens.text(well).contains("well")) {
            well = Screens.row(suggestions, 1);
        }
        well.performClick();
        Screens.idle();
        assertEquals("well", ((TextView) activity.findViewById(R.id.tvWordDic)).getText().toString());
        assertEquals(Arrays.asList("adverb: in a good manner"), rows().subList(0, 1));
    }

    /** A test server that answers every request with the given body and notes the last query. */
    static HttpServer canned(final String body, final String[] lastQuery) throws Exception {
        // Binds only to the loopback address on a free port. The one-element array lets the
        // handler pass the last query back to the caller.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                lastQuery[0] = exchange.getRequestURI().getQuery();
                byte[] bytes = body.getBytes("UTF-8");
                // With an empty body the length is 0, which HttpServer treats as a body of unknown
                // length, so the reply is sent chunked with no bytes.
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        http.start();
        return http;
    }

    static String entry(String word, String definition) {
        // Builds one online entry whose meaning maps a part of speech to a list. The second item
        // has an example but no definition, and the tests expect no row for it.
        return "{\"word\":\"" + word + "\",\"meaning\":{\"noun\":[{\"definition\":\"" + definition
                + "\",\"example\":\"an example\",\"synonyms\":[\"one\",\"two\"]},{\"example\":\"no definition\"}]}}";
    }

    void language(int index) throws Exception {
        // Opens the language menu and picks the item at the given position in its list dialog.
        Screens.menu(search, R.id.action_language);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        Screens.idle();
    }

    List<String> lookUp(String word) throws Exception {
        Screens.type(search, word, true);
        Screens.waitFor(() -> loading().isEmpty());
        return rows();
    }

    @Test
    public void anotherLanguageShowsItsEnglishMeaningsAndNoLocalRows() throws Exception {
        open();
        language(1);
        assertEquals("Search(Spanish)", ((TextView) Screens.field(search, "mSearchInput")).getHint().toString());
        // For Spanish the answer has no part of speech, so the row reads ": house" and shows "Not
        // defined".
        assertEquals(Arrays.asList(": house"), lookUp("casa"));
        assertEquals("Not defined", Screens.text(Screens.row((RecyclerView) activity.findViewById(R.id.recycler), 0)
                .findViewById(R.id.tvPartsofspeechDic)).trim());
        Screens.row((RecyclerView) activity.findViewById(R.id.recycler), 0).findViewById(R.id.ibAddToMyList).performClick();
        Screens.idle();
        View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("from_dic")).getView();
        form.findViewById(R.id.btn_save).performClick();
        Screens.idle();
        // Saving from the Spanish row stores the looked-up word with its English meaning.
        assertEquals("house", realm.where(Word.class).equalTo("word", "casa").findFirst().getMeaning());

        language(2);
        assertEquals(Arrays.asList("noun: house"), lookUp("maison"));
        // not French, and the English entries on this phone are not shown for French
        assertTrue(lookUp("welcome").isEmpty());
        language(6);
        // For this language "dom" gives no rows: nothing from online and no local English rows.
        assertTrue(lookUp("dom").isEmpty());
    }

    @Test
    public void onlineAnswerAsOneObjectOrAnArrayStopsAtAnotherWord() throws Exception {
        String[] query = new String[1];
        // Both servers write into the same query slot; only the rows are checked.
        HttpServer single = canned(entry("West", "one object"), query);
        HttpServer array = canned("[" + entry("west", "first") + "," + entry("western", "other word") + ","
                + entry("west", "after the stop") + "]", query);
        try {
            session.editor.putString(Tag.dictionaryServer, "http://127.0.0.1:" + single.getAddress().getPort() + "/").commit();
            // A saved query makes the screen open on "west" and not on "welcome".
            session.editor.putString(Tag.dictionaryQuery, "west").commit();
            open();
            Screens.waitFor(() -> rows().size() > 1);
            // The single object's word is "West" in capitals and still shows, after the local row.
            // Its first item gives one row; the item with no definition gives none.
            assertEquals(Arrays.asList("noun: the cardinal compass point", "noun: one object"), rows());
            assertEquals("an example", dictionary.adapterList.get(1).exampleSentence);
            // The example sentence is copied over and the synonyms list is joined with ", ".
            assertEquals("one, two", dictionary.adapterList.get(1).synonyms);

            session.editor.putString(Tag.dictionaryServer, "http://127.0.0.1:" + array.getAddress().getPort() + "/").commit();
            Screens.type(search, "west", true);
            Screens.waitFor(() -> rows().size() > 1);
            // In the array, the first entry gives "first". The reading stops at "western", so the
            // later "west" entry is not shown.
            assertEquals(Arrays.asList("noun: the cardinal compass point", "noun: first"), rows());
        } finally {
            single.stop(0);
            array.stop(0);
        }
    }

    @Test
    public void aSecondWordBeforeTheFirstAnswersShowsOnlyItsOwnRows() throws Exception {
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Takes the define parameter's value out of the query string.
                String word = exchange.getRequestURI().getQuery().replaceAll("define=([^&]*).*", "$1");
                try {
                    // Only "west" is held back by 1.5 seconds, so "well" is answered first
                    // although it was asked second.
                    Thread.sleep(word.equals("west") ? 1500 : 0);
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
                byte[] bytes = entry(word, "online " + word).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        slow.start();
        try {
            session.editor.putString(Tag.dictionaryServer, "http://127.0.0.1:" + slow.getAddress().getPort() + "/").commit();
            open();
            Screens.type(search, "west", true);
            Screens.type(search, "well", true);
            Screens.waitFor(() -> loading().isEmpty());
            // Waiting 2.5 seconds, longer than the 1.5-second delay, makes sure the late "west"
            // answer has arrived before the rows are checked.
            Thread.sleep(2500);
            Screens.idle();
            // Only "well" shows, its local row and then its online row; the late "west" answer
            // adds nothing.
            assertEquals(Arrays.asList("adverb: in a good manner", "noun: online well"), rows());
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void speakTheWord() {
        // The speech engine is told US English is available, so speaking can go ahead after init.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        open();
        activity.findViewById(R.id.ibSpeakDic).performClick();
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        activity.findViewById(R.id.ibSpeakDic).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Only the second engine is initialized, and it speaks the word on screen.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("welcome", shadowOf(tts).getLastSpokenText());
        // each tap's engine is let go: the earlier one at the next tap, the last when the screen goes
        assertTrue(shadowOf(first).isShutdown());
        activity.getSupportFragmentManager().beginTransaction().remove(dictionary).commitNow();
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void floatingDictionaryAsksForOverlayPermissionThenLooksUpAndCloses() throws Exception {
        // Starts with overlay drawing not allowed, so the menu item must send the user to the
        // permission settings before starting anything.
        ShadowSettings.setCanDrawOverlays(false);
        open();
        Screens.menu(search, R.id.action_popup_dictionary);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals(null, shadowOf(activity).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // The result comes back with code 0 and no data, and the service still starts because
        // overlays are now allowed.
        dictionary.onActivityResult(dictionary.CODE_DRAW_OVER_OTHER_APP_PERMISSION, 0, null);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingWidgetService.class.getName(), started.getComponent().getClassName());

        // The service is built from the intent the fragment sent and created, which adds its
        // bubble to the window manager.
        ServiceController<FloatingWidgetService> controller = Robolectric.buildService(FloatingWidgetService.class, started).create();
        FloatingWidgetService service = controller.get();
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        View bubble = (View) Screens.field(service, "floatingView");
        // The overlay type shows that the test runs at Android O or later.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) bubble.getLayoutParams()).type);
        assertEquals(View.GONE, bubble.findViewById(R.id.expanded_container).getVisibility());
        bubble.findViewById(R.id.collapse_view).performClick();
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.expanded_container).getVisibility());
        ((EditText) bubble.findViewById(R.id.etFloatingWord)).setText("Welcome");
        bubble.findViewById(R.id.btnFloatingSearch).performClick();
        assertEquals("(adjective) giving pleasure\n(verb) accept gladly",
                ((TextView) bubble.findViewById(R.id.tvFloatingMeaning)).getText().toString());
        ((EditText) bubble.findViewById(R.id.etFloatingWord)).setText("nothing");
        bubble.findViewById(R.id.btnFloatingSearch).performClick();
        assertEquals("\"nothing\" is not in the dictionary.",
                ((TextView) bubble.findViewById(R.id.tvFloatingMeaning)).getText().toString());
        bubble.findViewById(R.id.btnFloatingClose).performClick();
        // Close only asks the service to stop itself. Destroying the controller then runs
        // onDestroy, which removes the bubble and leaves it with no parent.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertEquals(null, bubble.getParent());
    }
}
