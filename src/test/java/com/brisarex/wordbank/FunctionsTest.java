/*
 * Robolectric tests of the data rules behind the screens, run against the default Realm and a
 * SessionManager built on the test application. They add and edit words through Functions and
 * check that the group list on a WordInfo matches the WordGroup rows stored for that word id. They
 * also check the distinct group list, the filtering of saved groups against the database, and the
 * remaining word count as reward points change. The last test unzips the bundled dictionary and
 * parses it as a JSON array. The word() helper builds inputs that PracticeTest also uses.
 */
package com.brisarex.wordbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordGroup;
import com.brisarex.wordbank.Additional.WordGroupHelper;
import com.brisarex.wordbank.Additional.WordInfo;
import com.brisarex.wordbank.Utils.UnzipUtility;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data rules the screens rest on, through Functions, SessionManager and RealmController. */
@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Realm realm = Realm.getDefaultInstance();
    private final SessionManager session = new SessionManager(context);

    /**
     * Builds a WordInfo whose meaning is derived from the word and whose groups keep the order
     * given, so the assertions can compare lists in that order.
     */
    static WordInfo word(String text, String... groups) {
        WordInfo info = new WordInfo();
        info.word = text;
        info.meaning = "meaning of " + text;
        info.groups = new ArrayList<>(Arrays.asList(groups));
        return info;
    }

    /**
     * Collects the group names of every WordGroup row whose lid equals the given word id, in query
     * result order.
     */
    private List<String> groupRows(int id) {
        List<String> names = new ArrayList<>();
        for (WordGroup row : realm.where(WordGroup.class).equalTo("lid", id).findAll()) {
            names.add(row.getGroup());
        }
        return names;
    }

    @Test
    public void addAndUpdateKeepBothGroupFormsInStep() {
        assertTrue(Functions.addWordtoDatabase(realm, word("apple", "Fruit", "Food")));
        assertTrue(Functions.addWordtoDatabase(realm, word("pear", "Fruit")));
        Word apple = realm.where(Word.class).equalTo("word", "apple").findFirst();
        Word pear = realm.where(Word.class).equalTo("word", "pear").findFirst();
        // Ids are handed out one after another, so the second word added gets the first word's id
        // plus one.
        assertEquals(pear.getId(), apple.getId() + 1);
        assertEquals(Arrays.asList("Fruit", "Food"), Functions.wordToWordInfo(apple).groups);
        assertEquals(Arrays.asList("Fruit", "Food"), groupRows(apple.getId()));
        // Passing true puts "All" in front of the sorted distinct names, which is why Food comes
        // before Fruit.
        assertEquals(Arrays.asList("All", "Food", "Fruit"), Functions.getAllDistinctGroup(realm, true));

        WordInfo edit = word("apples", "Red");
        edit.id = apple.getId();
        assertTrue(Functions.updateWord(realm, edit));
        // The update renames apple to apples and replaces both groups with Red; the lookup with
        // "APPLES" finds it despite the different case.
        assertEquals(Arrays.asList("Red"), Functions.getGroupFromWord(realm, "APPLES"));
        assertEquals(Arrays.asList("Red"), groupRows(apple.getId()));
        // Fruit stays because pear still carries it, and Food is gone because no word has it any
        // more; false leaves out "All".
        assertEquals(Arrays.asList("Fruit", "Red"), Functions.getAllDistinctGroup(realm, false));
        // One helper row per distinct group still in use, Fruit and Red.
        assertEquals(2, realm.where(WordGroupHelper.class).count());
        assertEquals(2, RealmController.with(Robolectric.buildActivity(Activity.class).get()).getMyListWordCount());

        // Id 999 matches no stored word, so the update reports false.
        edit.id = 999;
        assertFalse(Functions.updateWord(realm, edit));
        assertTrue(Functions.getGroupFromWord(realm, "banana").isEmpty());
    }

    @Test
    public void savedGroupsAreCheckedAgainstTheDatabase() {
        // With nothing saved for the session yet, the saved groups fall back to "All".
        assertEquals(Arrays.asList("All"), Functions.getSavedGroups(session, realm));
        Functions.addWordtoDatabase(realm, word("apple", "Fruit"));
        // "Gone" is dropped because no word in the database carries it.
        session.editor.putString(Tag.listGroupMap, "[\"Fruit\",\"Gone\"]").commit();
        assertEquals(Arrays.asList("Fruit"), Functions.getSavedGroups(session, realm));
        // An explicitly saved empty array yields an empty list, not the "All" fallback.
        session.editor.putString(Tag.listGroupMap, "[]").commit();
        assertTrue(Functions.getSavedGroups(session, realm).isEmpty());
    }

    @Test
    public void remainingWordCountCountsAddsAndRewards() {
        assertEquals(Functions.FREE_WORDS, Functions.getRemainingWordCountWithReward(session));
        session.setVideoReward(3);
        Functions.increaseRewardPoint(session);
        Functions.decreaseRewardPoint(session);
        // The test expects three video rewards plus one point and minus one point to leave two
        // words above FREE_WORDS.
        assertEquals(Functions.FREE_WORDS + 2, Functions.getRemainingWordCountWithReward(session));
        session.editor.putInt(Tag.REWARD_POINT, 0).commit();
        // Decreasing when the points are already zero must leave the remaining count at 0.
        Functions.decreaseRewardPoint(session);
        assertEquals(0, Functions.getRemainingWordCountWithReward(session));
    }

    @Test
    public void bundledDictionaryUnzipsToWhatTheSplashReads() throws Exception {
        // Extracts the bundled archive into the app files directory and returns the path of the
        // extracted file.
        String path = new UnzipUtility().unzip(context, context.getFilesDir().getAbsolutePath());
        assertNotNull(path);
        JSONArray entries = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
        assertTrue(entries.length() > 300);
        int tagged = 0;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            assertFalse(entry.getString("word").isEmpty());
            assertFalse(entry.getString("meaning").isEmpty());
            // getString throws when a key is absent, so these two lines check only that each entry
            // has the field.
            entry.getString("partsofspeech");
            entry.getString("sentence");
            // Counts the entries whose "g" array holds at least one group.
            tagged += entry.getJSONArray("g").length() > 0 ? 1 : 0;
        }
        assertTrue(tagged > 300);
    }
}
