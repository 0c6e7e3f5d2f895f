/*
 * Robolectric tests that drive the practice tab of LaunchActivity the way a user would: flash
 * cards, the meaning quiz, fill in the blanks and table match. Before each test StartTest.splash
 * runs, and open() launches the practice screen, moves the exam pager to one tab, idles the looper
 * and returns the child fragment of the requested class. The helpers tap chips, read labels, click
 * a right or wrong answer row and move the main looper clock past the game timers. The tests read
 * fragment fields such as shuffled, quizIds and totalScore to check what the screen shows against
 * what the fragment holds.
 */
package com.brisarex.wordbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisarex.wordbank.Additional.Dictionary;
import com.brisarex.wordbank.Additional.SimpleRatingBar;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordInfo;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The practice screens on the bundled dictionary and on a word list, used as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PracticeTest {
    final Context app = RuntimeEnvironment.getApplication();
    final Realm realm = Realm.getDefaultInstance();
    final SessionManager session = new SessionManager(app);
    /**
     * Kept as a field so a test can recreate the activity and then fetch the new instance from it.
     */
    ActivityController<LaunchActivity> controller;
    AppCompatActivity activity;
    ExamFragmentMain exam;

    @Before
    public void setUp() throws Exception {
        StartTest.splash();
    }

    <T extends Fragment> T open(Class<T> page, int tab) {
        // Each call launches a fresh activity on the practice navigation item and replaces the
        // activity and exam fields.
        controller = Screens.launch(R.id.navigation_practice);
        activity = controller.get();
        exam = (ExamFragmentMain) activity.getSupportFragmentManager().findFragmentById(R.id.mainframe);
        ((ViewPager) activity.findViewById(R.id.viewPagerExam)).setCurrentItem(tab);
        // Idling lets the pager create its child fragments before they are searched.
        Screens.idle();
        for (Fragment f : exam.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        // Fails the test if the requested page is not among the exam fragment's children.
        throw new AssertionError("no " + page);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks every chip whose label equals the name, then idles once so the card list is rebuilt.
     */
    void tapChip(String name) {
        ChipGroup chips = activity.findViewById(R.id.chipGroup);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((Chip) chips.getChildAt(i)).getText().toString().equals(name)) {
                chips.getChildAt(i).performClick();
            }
        }
        Screens.idle();
    }

    String front() {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Reads the first tvWordFront found under the pager.
        return ((TextView) pager.findViewById(R.id.tvWordFront)).getText().toString();
    }

    @Test
    public void flashCardsFromTheDictionary() throws Exception {
        // The group choice is saved before the screen opens so the flash card fragment starts with
        // it.
        session.saveStringToKey("[\"Animals\"]", "KEY_FlashcardDictionaryGroups");
        FlipCardFragment cards = open(FlipCardFragment.class, 0);
        assertEquals(cards.shuffled.size() + " Words", text(R.id.tv_Flip_Word_found));
        // Animals tags 21 dictionary rows; every shuffled card must carry that group.
        assertEquals(21, realm.where(Dictionary.class).equalTo("tags.g", "Animals").count());
        for (WordInfo info : cards.shuffled) {
            assertTrue(info.groups.contains("Animals"));
        }
        // unchecking the last checked group checks it again
        tapChip("Animals");
        // Unchecking the only checked group leaves Animals in effect, so the cards still carry it.
        assertTrue(cards.shuffled.get(0).groups.contains("Animals"));
        tapChip("All");
        assertTrue(Screens.text(activity.findViewById(R.id.chipGroup)).contains("Qualities"));
        // Checking "All" brings every tagged group in, giving more than 400 cards.
        assertTrue(cards.shuffled.size() > 400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPager).getVisibility());

        String first = front();
        // Going back from the first card wraps round to the last shuffled card, and going forward
        // again returns to the first.
        activity.findViewById(R.id.bPrevWord).performClick();
        Screens.idle();
        assertEquals(cards.shuffled.get(cards.shuffled.size() - 1).word, front());
        activity.findViewById(R.id.bNextWord).performClick();
        Screens.idle();
        assertEquals(first, front());

        ViewPager pager = activity.findViewById(R.id.viewPager);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart act as a tap; 500 ms of looper time lets
        // the flip finish, leaving the pager on item 1, the back face showing the first card's
        // meaning.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pager.getCurrentItem());
        TextView back = pager.findViewById(R.id.tvMeaningBack);
        assertEquals(cards.shuffled.get(0).meaning, back.getText().toString());

        // turned on the back: the system makes both faces anew from their saved state
        controller.recreate();
        Screens.idle();
        activity = controller.get();
        pager = activity.findViewById(R.id.viewPager);
        assertFalse(((TextView) pager.findViewById(R.id.tvWordBack)).getText().toString().isEmpty());
        assertFalse(front().isEmpty());
    }

    @Test
    public void flashCardsWithTwoGroupsAndALetter() throws Exception {
        // the letter holds for every checked group: B and (Animals or Feelings)
        session.saveStringToKey("[\"Animals\",\"Feelings\"]", "KEY_FlashcardDictionaryGroups");
        // Index 2 of the letter filter is B, as the startsWith("b") check shows; index 1 is A in
        // the next step and in the next test.
        session.editor.putInt(Tag.FlipAlphabates, 2).commit();
        FlipCardFragment cards = open(FlipCardFragment.class, 0);
        assertEquals("5 Words", text(R.id.tv_Flip_Word_found));
        HashSet<String> words = new HashSet<>();
        for (WordInfo info : cards.shuffled) {
            assertTrue(info.word, info.word.startsWith("b"));
            words.add(info.word);
        }
        // each card once
        assertEquals(5, words.size());

        Functions.addWordtoDatabase(realm, FunctionsTest.word("apple", "Fruit"));
        Functions.addWordtoDatabase(realm, FunctionsTest.word("banana", "Fruit"));
        Functions.addWordtoDatabase(realm, FunctionsTest.word("avocado", "Red"));
        Functions.addWordtoDatabase(realm, FunctionsTest.word("cherry", "Red"));
        session.saveStringToKey("[\"Fruit\",\"Red\"]", "KEY_FlashcardMyListGroups");
        // Source index 1 is the word list; with letter A only apple (Fruit) and avocado (Red)
        // pass, while banana and cherry fail the letter.
        session.editor.putInt(Tag.FlipWordSource, 1).putInt(Tag.FlipAlphabates, 1).commit();
        open(FlipCardFragment.class, 0);
        assertEquals("2 Words", text(R.id.tv_Flip_Word_found));
    }

    @Test
    public void flashCardsFromMyListWithFiltersAndLevelChange() throws Exception {
        for (String w : new String[]{"apple", "avocado", "banana"}) {
            Functions.addWordtoDatabase(realm, FunctionsTest.word(w));
        }
        FlipCardFragment cards = open(FlipCardFragment.class, 0);
        ((Spinner) activity.findViewById(R.id.spinnerCardWordSource)).setSelection(1);
        Screens.idle();
        assertEquals("3 Words", text(R.id.tv_Flip_Word_found));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlFilterFlipCard).getVisibility());
        ((Spinner) activity.findViewById(R.id.spinnerCardAlphabates)).setSelection(1);
        Screens.idle();
        assertEquals("2 Words", text(R.id.tv_Flip_Word_found));

        String word = front();
        SimpleRatingBar bar = activity.findViewById(R.id.viewPager).findViewById(R.id.ratingBarFront);
        // Measuring gives the bar a width; an up event at half that width sets the level to 3 for
        // the word on the front card.
        bar.measure(0, 0);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getMeasuredWidth() * 0.5f, 5, 0));
        // The new level is written both to the stored Word and to the current shuffled card.
        assertEquals(3, realm.where(Word.class).equalTo("word", word).findFirst().getLearningLavel());
        assertEquals(3, cards.shuffled.get(cards.currentShuffledItem).learningLavel);

        ((Spinner) activity.findViewById(R.id.spinnerLogicalFlip)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinnerLearningFlip)).setSelection(3);
        // With these two choices, only the card just rated 3 remains, and it is the one on the
        // front.
        Screens.idle();
        assertEquals("1 Words", text(R.id.tv_Flip_Word_found));
        assertEquals(word, front());

        ((Spinner) activity.findViewById(R.id.spinnerCardAlphabates)).setSelection(26);
        Screens.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFoundNoWordFlip).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.viewPager).getVisibility());
    }

    /** Taps an answer of the current round: the right one, or any wrong one. */
    void answer(RecyclerView options, String right, boolean correctly) {
        // Clicks the first row whose trimmed text equals the right answer when correctly is true,
        // or differs from it when false; it stops after one click and clicks nothing if no row
        // fits.
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            View row = Screens.row(options, i);
            if (Screens.text(row).trim().equals(right) == correctly) {
                row.performClick();
                Screens.idle();
                return;
            }
        }
    }

    void timeOut(long millis) {
        // The extra 500 ms makes sure a timer of exactly millis has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 500));
    }

    @Test
    public void quizScoresCountsWrongAndTimeoutsAndShares() throws Exception {
        QuizTestFragment quiz = open(QuizTestFragment.class, 1);
        RecyclerView options = activity.findViewById(R.id.recyclerOptionQuiz);
        // the first round takes 300 right answers in a row on the bundled dictionary
        for (int round = 0, rights = 300; round < 2; round++, rights = 1) {
            activity.findViewById(R.id.btnStartQuiz).performClick();
            Screens.idle();
            for (int score = 1; score <= rights; score++) {
                assertEquals(quiz.currentWord.getWord(), text(R.id.tvWordQuiz));
                assertEquals(4, options.getAdapter().getItemCount());
                answer(options, quiz.currentWord.getMeaning(), true);
                assertEquals("Score\n" + score, text(R.id.tvScore));
                activity.findViewById(R.id.btnNextWord).performClick();
                Screens.idle();
            }
            answer(options, quiz.currentWord.getMeaning(), false);
            // A wrong answer counts one of five attempts and marks two options in the adapter's
            // indicate array.
            assertEquals("Wrong\n1/5", text(R.id.tvAttempt));
            assertEquals(2, countMarked(QuizTestFragment.QuizOptionAdapter.indicate));
            activity.findViewById(R.id.btnNextWord).performClick();
            Screens.idle();
            // Letting the timer run out on a word counts as the second wrong.
            timeOut(quiz.TIMEOUT);
            assertEquals("Wrong\n2/5", text(R.id.tvAttempt));
            // Three more wrong answers reach 5/5, after which the next button is gone.
            for (int i = 0; i < 3; i++) {
                activity.findViewById(R.id.btnNextWord).performClick();
                Screens.idle();
                answer(options, quiz.currentWord.getMeaning(), false);
            }
            assertEquals("Wrong\n5/5", text(R.id.tvAttempt));
            assertEquals(View.GONE, activity.findViewById(R.id.btnNextWord).getVisibility());
            activity.findViewById(R.id.btnFinish).performClick();
            assertEquals("Score : " + rights, text(R.id.tvGameScore));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.shareQuiz).getVisibility());
        }
        // Round 0 asks 300 + 5 = 305 words (one wrong, one timeout, three wrong) and round 1 asks
        // 1 + 5 = 6, so 311 in all, with no id asked twice.
        assertEquals(311, quiz.quizIds.size());
        assertEquals(311, new java.util.HashSet<>(quiz.quizIds).size());
    }

    @Test
    public void quizRestartedMidRoundAndAfterEveryWordWasAsked() throws Exception {
        QuizTestFragment quiz = open(QuizTestFragment.class, 1);
        activity.findViewById(R.id.btnStartQuiz).performClick();
        // Half the time passes, the round is finished and a new one starts; after another half the
        // first round's full time is up, but the new round has had only half, so it counts no
        // wrong and its timer still runs.
        timeOut(quiz.TIMEOUT / 2);
        activity.findViewById(R.id.btnFinish).performClick();
        activity.findViewById(R.id.btnStartQuiz).performClick();
        Screens.idle();
        // the first round's time is up; the new round is still open
        timeOut(quiz.TIMEOUT / 2);
        assertEquals("Wrong\n0/5", text(R.id.tvAttempt));
        assertTrue(quiz.timerRunning);

        // every tagged word asked and used as an option: the quiz starts over
        for (Dictionary d : realm.where(Dictionary.class).findAll()) {
            quiz.quizIds.add(d.getId());
            quiz.quizOptionIds.add(d.getId());
        }
        activity.findViewById(R.id.btnFinish).performClick();
        activity.findViewById(R.id.btnStartQuiz).performClick();
        Screens.idle();
        assertEquals(quiz.currentWord.getWord(), text(R.id.tvWordQuiz));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerOptionQuiz)).getAdapter().getItemCount());
    }

    @Test
    public void fillRestartedMidQuestionAfterEveryWordWasAskedAndWithoutTaggedWords() throws Exception {
        FillBlanks fill = open(FillBlanks.class, 2);
        RecyclerView options = activity.findViewById(R.id.recyclerOptionFill);
        activity.findViewById(R.id.btnStartFill).performClick();
        timeOut(fill.TIMEOUT / 2);
        activity.findViewById(R.id.btnFinishFill).performClick();
        activity.findViewById(R.id.btnStartFill).performClick();
        Screens.idle();
        timeOut(fill.TIMEOUT / 2);
        assertEquals("Wrong\n0/5", text(R.id.tvAttemptFill));
        assertTrue(fill.timerRunning);

        // The same exhaustion as in the quiz, applied to the fill lists.
        for (Dictionary d : realm.where(Dictionary.class).findAll()) {
            fill.quizIdsFill.add(d.getId());
            fill.quizOptionIdsFill.add(d.getId());
        }
        activity.findViewById(R.id.btnFinishFill).performClick();
        activity.findViewById(R.id.btnStartFill).performClick();
        Screens.idle();
        assertTrue(text(R.id.tvWordFill).contains("________"));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            shown.add(Screens.text(Screens.row(options, i)).trim());
        }
        // The four options are all different and include the answer word.
        assertEquals(4, new HashSet<>(shown).size());
        assertTrue(shown.contains(fill.currentSentence.getWord()));

        // no word of the part of speech is tagged: the answer is the only option
        realm.executeTransaction(r -> {
            for (Dictionary d : r.where(Dictionary.class).findAll()) {
                d.setSource(new ArrayList<String>());
            }
        });
        answer(options, fill.currentSentence.getWord(), true);
        activity.findViewById(R.id.btnNextWordFill).performClick();
        Screens.idle();
        assertEquals(1, options.getAdapter().getItemCount());
        assertEquals(fill.currentSentence.getWord(), Screens.text(Screens.row(options, 0)).trim());
    }

    /**
     * Counts the entries that are not zero.
     */
    static int countMarked(int[] indicate) {
        int marked = 0;
        for (int i : indicate) {
            marked += i != 0 ? 1 : 0;
        }
        return marked;
    }

    @Test
    public void fillInTheBlanksOnSentences() throws Exception {
        FillBlanks fill = open(FillBlanks.class, 2);
        RecyclerView options = activity.findViewById(R.id.recyclerOptionFill);
        activity.findViewById(R.id.btnStartFill).performClick();
        Screens.idle();
        for (int score = 1; score <= 300; score++) {
            String sentence = text(R.id.tvWordFill);
            assertTrue(sentence, sentence.contains("________"));
            // The answer word must not appear as a whole word with spaces around it in the shown
            // sentence.
            assertFalse(sentence.contains(" " + fill.currentSentence.getWord() + " "));
            answer(options, fill.currentSentence.getWord(), true);
            assertEquals("Score\n" + score, text(R.id.tvScoreFill));
            activity.findViewById(R.id.btnNextWordFill).performClick();
            Screens.idle();
        }
        // After 300 right answers a timeout is the first wrong, and four wrong answers then use up
        // the five attempts.
        timeOut(fill.TIMEOUT);
        assertEquals("Wrong\n1/5", text(R.id.tvAttemptFill));
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.btnNextWordFill).performClick();
            Screens.idle();
            answer(options, fill.currentSentence.getWord(), false);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.btnNextWordFill).getVisibility());
        activity.findViewById(R.id.btnFinishFill).performClick();
        assertEquals("Score : 300", text(R.id.tvGameScoreFill));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareFill).getVisibility());
    }

    @Test
    public void tableMatchSwapLockFinishSolveClose() throws Exception {
        TableMatch match = open(TableMatch.class, 3);
        activity.findViewById(R.id.btnStartMatch).performClick();
        Screens.idle();
        RecyclerView meanings = activity.findViewById(R.id.recyclerMatchMeaning);
        // A match round shows ten meanings.
        assertEquals(10, meanings.getAdapter().getItemCount());
        // the first drag, on the word list, takes the meaning list along
        RecyclerView wordList = activity.findViewById(R.id.recyclerMatchWord);
        for (RecyclerView list : new RecyclerView[]{wordList, meanings}) {
            // Both lists get a fixed size and layout so scrolling and scroll offsets can be
            // measured.
            list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 540, 300);
        }
        long t = SystemClock.uptimeMillis();
        // Drags upward from y 250 to 50 in steps of 20 and lifts at 1000 ms; the meaning list must
        // scroll with the word list.
        wordList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
        for (int y = 230; y >= 50; y -= 20) {
            wordList.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        wordList.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 50, 0));
        Screens.idle();
        assertTrue(wordList.computeVerticalScrollOffset() > 0);
        assertTrue(meanings.computeVerticalScrollOffset() > 0);
        List<Dictionary> shown = match.matchMeaningAdapter.mOptions;
        Dictionary first = shown.get(0);
        Dictionary second = shown.get(1);
        // Tapping two meaning cards in turn swaps their entries.
        Screens.row(meanings, 0).findViewById(R.id.cardOptionMatchMeaning).performClick();
        Screens.row(meanings, 1).findViewById(R.id.cardOptionMatchMeaning).performClick();
        assertEquals(second, shown.get(0));
        assertEquals(first, shown.get(1));

        // Once row 0 is locked, tapping it does not select it.
        Screens.row(meanings, 0).findViewById(R.id.ibLock).performClick();
        assertTrue(match.matchMeaningAdapter.lock.get(0));
        Screens.row(meanings, 0).findViewById(R.id.cardOptionMatchMeaning).performClick();
        assertFalse(match.matchMeaningAdapter.select[0]);

        // put every unlocked meaning beside its own word by swapping
        List<Dictionary> words = TableMatch.MatchWordsAdapter.mOptions;
        int expected = 0;
        // For rows 1 to 9, finds where that row's word sits among the meanings and swaps it into
        // place; position 0 is skipped because it is locked. If word 3's entry is at 7, rows 3 and
        // 7 are tapped.
        for (int i = 1; i < 10; i++) {
            int at = shown.indexOf(words.get(i));
            if (at != i && at > 0) {
                Screens.row(meanings, i).findViewById(R.id.cardOptionMatchMeaning).performClick();
                Screens.row(meanings, at).findViewById(R.id.cardOptionMatchMeaning).performClick();
            }
        }
        // The expected score is the number of rows whose meaning matches the word beside it.
        for (int i = 0; i < 10; i++) {
            expected += words.get(i).getMeaning().equals(shown.get(i).getMeaning()) ? 1 : 0;
        }
        activity.findViewById(R.id.btnFinishMatch).performClick();
        Screens.idle();
        assertEquals(expected, match.totalScore);
        // only row 0 (locked) and the row whose meaning it holds can be wrong
        assertTrue(expected >= 8);
        // Row 0 is marked correct exactly when it holds word 0's own entry.
        assertEquals(words.get(0) == shown.get(0), TableMatch.MatchWordsAdapter.correct[0]);

        // The first tap shows the solution, with meanings in word order, and turns the button into
        // Close; the second tap shows the score and the share button.
        activity.findViewById(R.id.btnNextWordMatch).performClick();
        assertEquals(words, match.matchMeaningAdapter.mOptions);
        assertEquals("Close", text(R.id.btnNextWordMatch));
        activity.findViewById(R.id.btnNextWordMatch).performClick();
        assertEquals("Score: " + expected, text(R.id.tvGameScoreMatch));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareQuizMatch).getVisibility());
    }
}
