/*
 * Drives the word list screen through its widgets against a Realm store seeded before each test,
 * then checks both what the list shows and what the store holds. Each test calls open to host a
 * fresh list fragment and look up its recycler and search view, so open must run before any helper
 * that reads list, activity, recycler or search. shown reads the fragment's adapter list as the
 * visible result, while stored and groupRows read Realm directly. The dialog helpers find
 * fragments by tag. Toasts, popups, started activities and speech are read back through
 * Robolectric shadows.
 */
package com.brisarex.wordbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.brisarex.wordbank.Additional.SimpleRatingBar;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordGroup;
import com.brisarex.wordbank.Additional.WordInfo;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The word list screen, used as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WordListTest {
    /**
     * Opened when the test instance is built, so addWords writes into the same Realm that stored,
     * groupRows and the assertions read.
     */
    Realm realm = Realm.getDefaultInstance();
    FragmentListAllWords list;
    AppCompatActivity activity;
    RecyclerView recycler;
    FloatingSearchView search;

    /**
     * Runs before every test and seeds apple at level 3 in Fruit, avocado at level 1 in Fruit and
     * Green, banana at level 5 in no group, and cherry at level 0 in Red. Every filter and sort
     * expectation below is traced against exactly this data.
     */
    @Before
    public void addWords() {
        add("apple", 3, "Fruit");
        add("avocado", 1, "Fruit", "Green");
        add("banana", 5);
        add("cherry", 0, "Red");
    }

    /**
     * Sets the learning level on the built info before saving, so the level passed here is the one
     * stored.
     */
    void add(String text, int level, String... groups) {
        WordInfo info = FunctionsTest.word(text, groups);
        info.learningLavel = level;
        Functions.addWordtoDatabase(realm, info);
    }

    /**
     * Each call makes a new fragment and host activity and replaces all four fields. The rating
     * test reopens the screen this way so that each prompt and each started-activity check uses a
     * fresh activity.
     */
    void open() {
        list = new FragmentListAllWords();
        activity = Screens.host(list);
        recycler = activity.findViewById(R.id.recycler);
        search = activity.findViewById(R.id.floating_search_view);
    }

    /**
     * Keeps the adapter's current order, so sort assertions compare against this exact sequence.
     */
    List<String> shown() {
        List<String> words = new ArrayList<>();
        for (Word w : list.adapterList) {
            words.add(w.getWord());
        }
        return words;
    }

    /**
     * Returns null when no word has that text, which the tests use to check that a save was
     * rejected or a delete happened.
     */
    Word stored(String text) {
        return realm.where(Word.class).equalTo("word", text).findFirst();
    }

    /**
     * The add and edit form is found under the tag from_list, and the rating prompt is also found
     * through this tag.
     */
    DialogFragment dialogFragment() {
        return dialogFragment("from_list");
    }

    DialogFragment dialogFragment(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps an item of the card's popup menu (Edit or Delete). */
    void cardMenu(int position, String item) {
        Screens.row(recycler, position).findViewById(R.id.ib_card_delet).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(android.R.id.list);
        // Some popups use the list itself as the content view, so the code falls back to it when
        // no child has the list id.
        if (items == null) {
            items = (ListView) popup.getContentView();
        }
        // Clicks every entry whose label equals the asked item, passing its position as the
        // popup's item listener expects.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(item)) {
                items.performItemClick(null, i, 0);
            }
        }
        Screens.idle();
    }

    @Test
    public void addWordWithNewAndExistingGroupAndRejectEmptyFields() throws Exception {
        open();
        activity.findViewById(R.id.fab).performClick();
        Screens.idle();
        // The form stays open after a rejected save, so the same view is reused for each attempt.
        View form = dialogFragment().getView();
        ((EditText) form.findViewById(R.id.etAddWord)).setText("grape");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Not valid meaning", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etAddWord)).setText("");
        ((EditText) form.findViewById(R.id.etAddMeaning)).setText("a small fruit");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Not valid word ", ShadowToast.getTextOfLatestToast());
        // Neither rejected save reached the store: one had a blank meaning and the other a blank
        // word.
        assertNull(stored("grape"));

        ((EditText) form.findViewById(R.id.etAddWord)).setText("grape");
        ((EditText) form.findViewById(R.id.etNewGroup)).setText("Vine");
        // Adds Vine as a new group chip from the text field, and the loop then checks the existing
        // Fruit chip, so the word lands in one new group and one existing group.
        form.findViewById(R.id.ibAddGroup).performClick();
        ChipGroup chips = form.findViewById(R.id.chipGroup);
        for (int i = 0; i < chips.getChildCount(); i++) {
            Chip chip = (Chip) chips.getChildAt(i);
            if (chip.getText().toString().equals("Fruit")) {
                chip.performClick();
            }
        }
        form.findViewById(R.id.btn_save).performClick();
        Screens.idle();
        assertEquals("Word Added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Fruit", "Vine"), Functions.getGroupFromWord(realm, "grape"));
        assertTrue(shown().contains("grape"));
        // Only the word saved through the form lowers the allowance, so it reads FREE_WORDS minus
        // one even though four words were seeded directly.
        assertEquals(Functions.FREE_WORDS - 1, Functions.getRemainingWordCountWithReward(new SessionManager(activity)));
    }

    @Test
    public void noWordsLeftShowsTheBuyDialog() {
        // Zero reward points are committed before the screen opens, so the add button finds no
        // words left.
        new SessionManager(org.robolectric.RuntimeEnvironment.getApplication()).editor.putInt(Tag.REWARD_POINT, 0).commit();
        open();
        activity.findViewById(R.id.fab).performClick();
        Screens.idle();
        // No add form is created; a plain dialog carrying the no-words text appears instead.
        assertNull(dialogFragment());
        assertTrue(Screens.text(Screens.dialog().getWindow().getDecorView()).contains("No words left"));
    }

    @Test
    public void searchByWordAndClear() throws Exception {
        open();
        search.setSearchFocused(true);
        ((EditText) Screens.field(search, "mSearchInput")).setText("AN");
        Screens.idle();
        assertEquals(Arrays.asList("banana"), shown());
        ((View) Screens.field(search, "mClearButton")).performClick();
        Screens.idle();
        // Clearing the query brings back all four words.
        assertEquals(4, shown().size());
    }

    /** Sets the filter sheet's spinners, taps the named chips in order, and applies. */
    void filter(int letter, int logical, int level, int sortBy, int sortOrder, String... taps) throws Exception {
        Screens.menu(search, R.id.list_filter);
        View sheet = dialogFragment("fromFragmentListAllWords").getView();
        ((AppCompatSpinner) sheet.findViewById(R.id.spinner_bottom_alphabates)).setSelection(letter);
        ((AppCompatSpinner) sheet.findViewById(R.id.spinnerLogicalFilterMyList)).setSelection(logical);
        ((AppCompatSpinner) sheet.findViewById(R.id.spinner_bottom_learningLavel)).setSelection(level);
        ((AppCompatSpinner) sheet.findViewById(R.id.spinnerSortBy)).setSelection(sortBy);
        ((AppCompatSpinner) sheet.findViewById(R.id.spinnerSortOrder)).setSelection(sortOrder);
        ChipGroup chips = sheet.findViewById(R.id.chipGroup);
        // Each tap toggles a chip, and the sheet keeps its chip state between openings, so each
        // call's taps act on whatever the previous call left checked.
        for (String tap : taps) {
            for (int i = 0; i < chips.getChildCount(); i++) {
                if (((Chip) chips.getChildAt(i)).getText().toString().equals(tap)) {
                    chips.getChildAt(i).performClick();
                }
            }
        }
        sheet.findViewById(R.id.ibFilterMyList).performClick();
        Screens.idle();
    }

    @Test
    public void filterByLevelComparisonsSortAndClear() throws Exception {
        open();
        // Reading spinner positions as levels, logical position 1 with level 3 keeps only apple,
        // so this pair acts as equals 3, with results in name order.
        filter(0, 1, 3, 0, 0);
        assertEquals(Arrays.asList("apple"), shown());
        // Position 2 keeps levels 5 and 3 but drops 1 and 0, so it acts as at least 3. Sort order
        // 1 reverses the result, putting banana before apple.
        filter(0, 2, 3, 1, 1);
        assertEquals(Arrays.asList("banana", "apple"), shown());
        // Position 3 with level 1 keeps levels 1 and 0, so it acts as at most 1.
        filter(0, 3, 1, 0, 0);
        assertEquals(Arrays.asList("avocado", "cherry"), shown());
        // Position 4 with level 0 drops only cherry, and the descending order lists banana,
        // avocado, apple.
        filter(0, 4, 0, 2, 1);
        assertEquals(Arrays.asList("banana", "avocado", "apple"), shown());

        Screens.menu(search, R.id.list_filter);
        // The clear control on the sheet resets every filter, so all four words return in name
        // order.
        dialogFragment("fromFragmentListAllWords").getView().findViewById(R.id.rlFilterClear).performClick();
        Screens.idle();
        assertEquals(Arrays.asList("apple", "avocado", "banana", "cherry"), shown());
    }

    @Test
    public void filterByGroupsAndLetter() throws Exception {
        open();
        // unchecking "Red" clears "All": Fruit or Green, and no word without a group
        filter(0, 0, 0, 0, 0, "Red");
        assertEquals(Arrays.asList("apple", "avocado"), shown());
        // no group checked: only the words in no group
        filter(0, 0, 0, 0, 0, "Fruit", "Green");
        assertEquals(Arrays.asList("banana"), shown());
        // the groups are one condition: (Green or Red) and level <= 0, so avocado (level 1) drops
        // out and cherry (level 0) stays
        filter(0, 3, 0, 0, 0, "Green", "Red");
        assertEquals(Arrays.asList("cherry"), shown());
        // checking every group checks "All" too; then the letter filter
        filter(2, 0, 0, 0, 0, "Fruit");
        // Letter position 2 then leaves only banana of the four grouped and ungrouped words.
        assertEquals(Arrays.asList("banana"), shown());
    }

    @Test
    public void expandCollapseRateEditDeleteAndClearAll() throws Exception {
        open();
        // Cards start collapsed. Rows are fetched again after each menu action because the
        // recycler may rebind them.
        View details = Screens.row(recycler, 0).findViewById(R.id.ll_card_details);
        assertEquals(View.GONE, details.getVisibility());
        Screens.menu(search, R.id.list_expand_all);
        assertEquals(View.VISIBLE, Screens.row(recycler, 0).findViewById(R.id.ll_card_details).getVisibility());
        assertTrue(Screens.text(Screens.row(recycler, 0)).contains("meaning of apple"));
        Screens.menu(search, R.id.list_collapse_all);
        assertEquals(View.GONE, Screens.row(recycler, 0).findViewById(R.id.ll_card_details).getVisibility());

        SimpleRatingBar bar = Screens.row(recycler, 1).findViewById(R.id.ratingBar);
        float starWidth = bar.getWidth() / 5f;
        // A touch 3.5 star widths from the left edge falls inside the fourth star, so avocado goes
        // from level 1 to level 4 in both the store and the card label.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, starWidth * 3.5f, 5, 0));
        Screens.idle();
        assertEquals(4, stored("avocado").getLearningLavel());
        assertEquals("4", ((TextView) Screens.row(recycler, 1).findViewById(R.id.tvCardLearningLevel)).getText().toString());

        cardMenu(0, "Edit");
        View form = dialogFragment().getView();
        assertEquals("apple", ((EditText) form.findViewById(R.id.etAddWord)).getText().toString());
        ((EditText) form.findViewById(R.id.etAddWord)).setText("apples");
        ChipGroup chips = form.findViewById(R.id.chipGroup);
        for (int i = 0; i < chips.getChildCount(); i++) {
            ((Chip) chips.getChildAt(i)).setChecked(((Chip) chips.getChildAt(i)).getText().equals("Red"));
        }
        form.findViewById(R.id.btn_save).performClick();
        Screens.idle();
        assertEquals(Arrays.asList("Red"), Functions.getGroupFromWord(realm, "apples"));
        // Editing keeps the level, so apple's 3 survives the rename, while its groups are replaced
        // by exactly the checked chips, here only Red.
        assertEquals(3, stored("apples").getLearningLavel());
        assertTrue(shown().contains("apples"));

        // The id is read before deletion so that the group link rows can still be counted after
        // the word is gone.
        int avocadoId = stored("avocado").getId();
        // The position is looked up by name because the edit changed the list.
        cardMenu(shown().indexOf("avocado"), "Delete");
        assertNull(stored("avocado"));
        // Deleting a word also removes its WordGroup rows, matched by lid equal to the word's id.
        assertEquals(0, realm.where(WordGroup.class).equalTo("lid", avocadoId).count());
        assertFalse(shown().contains("avocado"));

        Screens.menu(search, R.id.list_clear_all);
        // Confirming clear all empties both tables and reveals the empty-list view.
        Screens.click(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, realm.where(Word.class).count());
        assertEquals(0, realm.where(WordGroup.class).count());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFoundNoWordList).getVisibility());
    }

    @Test
    public void speakAWord() {
        // Registers US English as available so that the speech engine accepts the language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        open();
        Screens.row(recycler, 2).findViewById(R.id.ibSpeakList).performClick();
        Screens.idle();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not initialise by itself, so the test fires onInit with SUCCESS; the
        // word is spoken only then, and row 2 is banana in name order.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("banana", shadowOf(tts).getLastSpokenText());
    }

    List<String> groupRows() {
        List<String> names = new ArrayList<>();
        // Returns one entry per word-to-group link row, so a group shared by two words appears
        // twice.
        for (WordGroup row : realm.where(WordGroup.class).findAll()) {
            names.add(row.getGroup());
        }
        return names;
    }

    @Test
    public void wordGroupsRenameAndDeleteKeepBothFormsInStep() throws Exception {
        open();
        Screens.menu(search, R.id.list_word_groups);
        Dialog groups = Screens.dialog();
        RecyclerView rows = Screens.find(groups.getWindow().getDecorView(), RecyclerView.class);
        String text = Screens.text(Screens.row(rows, 0)) + Screens.text(Screens.row(rows, 1)) + Screens.text(Screens.row(rows, 2));
        // Each row shows the group name, a newline and its word count in parentheses, and Fruit
        // counts apple and avocado.
        assertTrue(text, text.contains("Fruit\n(2 words)") && text.contains("Green\n(1 words)"));

        Screens.row(rows, 0).findViewById(R.id.ib_group_edit).performClick();
        Screens.idle();
        Dialog rename = Screens.dialog();
        ((EditText) rename.findViewById(R.id.etGroupName)).setText("Green");
        Screens.click(rename, DialogInterface.BUTTON_POSITIVE);
        // Renaming to an existing group name is refused with a toast and changes nothing.
        assertEquals("This is a previous group name.", ShadowToast.getTextOfLatestToast());
        Screens.row(rows, 0).findViewById(R.id.ib_group_edit).performClick();
        Screens.idle();
        rename = Screens.dialog();
        ((EditText) rename.findViewById(R.id.etGroupName)).setText("Fruits");
        Screens.click(rename, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Fruits"), Functions.getGroupFromWord(realm, "apple"));
        assertEquals(Arrays.asList("Fruits", "Green"), Functions.getGroupFromWord(realm, "avocado"));
        // The rename rewrites every link row, so both former Fruit rows now read Fruits.
        assertEquals(Arrays.asList("Fruits", "Fruits", "Green", "Red"), sorted(groupRows()));

        // Row 1 is Green here. Deleting it removes only its link rows while the words stay, so
        // four are still shown.
        Screens.row(rows, 1).findViewById(R.id.ib_group_delete).performClick();
        Screens.idle();
        Screens.click(Screens.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Fruits"), Functions.getGroupFromWord(realm, "avocado"));
        assertEquals(Arrays.asList("Fruits", "Fruits", "Red"), sorted(groupRows()));
        assertEquals(4, shown().size());

        // With every link row removed directly, the groups menu has nothing to list and shows a
        // toast instead.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(WordGroup.class);
            }
        });
        Screens.menu(search, R.id.list_word_groups);
        assertEquals("No groups found!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sorts in place and returns the same list, so the order that groupRows reads in doesn't
     * affect the comparisons.
     */
    static List<String> sorted(List<String> list) {
        java.util.Collections.sort(list);
        return list;
    }

    @Test
    public void ratingPromptAfterLaunchesAndDaysStoresEachAnswer() throws Exception {
        SessionManager session = new SessionManager(org.robolectric.RuntimeEnvironment.getApplication());
        open();
        // The first open, with no launches counted, shows no prompt.
        assertNull(dialogFragment());
        for (int i = 0; i < 5; i++) {
            session.incrementAppLaunchForever();
        }
        // Five launches and a first launch four days ago, plus the showable flag set in the loop,
        // make the prompt appear on each later open.
        session.editor.putLong(Functions.FIRST_APP_LAUNCH, System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        // Each pair holds a button id name and the status it should store: N for not enjoying, L
        // for later, A for already rated, Y for rating now.
        String[][] answers = {{"btn_enjoy_not", "N"}, {"btn_rate_later", "L"}, {"btn_rated", "A"}, {"btn_rate_yes", "Y"}};
        for (String[] answer : answers) {
            session.setRatingDialogShowable(true);
            open();
            View prompt = dialogFragment().getView();
            // Buttons other than the enjoy pair sit in a second panel, which appears only after
            // enjoy yes is tapped.
            if (!answer[0].startsWith("btn_enjoy")) {
                prompt.findViewById(R.id.btn_enjoy_yes).performClick();
                assertEquals(View.VISIBLE, prompt.findViewById(R.id.rl_is_rate).getVisibility());
            }
            int id = activity.getResources().getIdentifier(answer[0], "id", activity.getPackageName());
            prompt.findViewById(id).performClick();
            Screens.idle();
            assertEquals(answer[1], session.getRatingStat());
            // Only the later answer keeps the prompt showable; every other answer turns it off.
            assertEquals(answer[1].equals("L"), session.isRatingDialogShowable());
        }
        assertEquals("market://details?id=com.brisarex.wordbank",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // no store app: the store's web page opens, and the answer is kept
        StartTest.noStoreApp();
        session.setRatingDialogShowable(true);
        // The status is reset and the flag raised again so that the prompt reopens for the
        // fallback case.
        session.setRatingStat("");
        open();
        dialogFragment().getView().findViewById(R.id.btn_enjoy_yes).performClick();
        dialogFragment().getView().findViewById(R.id.btn_rate_yes).performClick();
        assertEquals(Functions.STORE_URL, shadowOf(activity).getNextStartedActivity().getData().toString());
        assertEquals("Y", session.getRatingStat());
    }
}
