/*
 * Shows a word on the front of a flash card. When the word comes from the user's list, it also
 * shows a rating bar for the word's learning level. The pager adapter calls setData before the
 * page is shown, and the saved state carries the word through recreation. When the user changes
 * the stars, the new level is written to the Word with the same id, copied into the WordInfo, and
 * passed to a parent fragment that implements the callback.
 */
package com.brisarex.wordbank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisarex.wordbank.Additional.SimpleRatingBar;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordInfo;

import io.realm.Realm;

/**
 * Front face of a flip card: the word, and for a word from the user's list (source 1) its
 * learning level, which the user can change.
 */
public class CardFrontFragment extends Fragment {

    public interface OnCardFrontRatingChanged {
        void OnCardFrontRatingChanged(int learningLavel);
    }

    WordInfo wordInfo;
    /**
     * The word's source: only 1 shows the rating bar and saves changes to it.
     */
    int from;

    public void setData(WordInfo e, int from) {
        this.wordInfo = e;
        this.from = from;
    }

    /** Keeps the card's word, so a page the system recreates without setData still shows it. */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("wordInfo", wordInfo);
        outState.putInt("from", from);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            wordInfo = (WordInfo) savedInstanceState.getSerializable("wordInfo");
            from = savedInstanceState.getInt("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_front, container, false);
        ((TextView) v.findViewById(R.id.tvWordFront)).setText(wordInfo.word);
        SimpleRatingBar ratingBar = v.findViewById(R.id.ratingBarFront);
        if (from != 1) {
            ratingBar.setVisibility(View.GONE);
            return v;
        }
        // The stored level is set before the listener is attached, and setRating reports fromUser
        // as false. So showing the level never writes it back.
        ratingBar.setRating(wordInfo.learningLavel);
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    saveLevel((int) rating);
                }
            }
        });
        return v;
    }

    private void saveLevel(final int level) {
        // Runs in one transaction on the default Realm. If the word is no longer in the list, the
        // write is skipped, but the card and the parent still get the new level.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Word word = realm.where(Word.class).equalTo("id", wordInfo.id).findFirst();
                if (word != null) {
                    word.setLearningLavel(level);
                }
            }
        });
        // Updates the same WordInfo object the adapter also gave to the back page, so that page
        // sees the new level.
        wordInfo.learningLavel = level;
        if (getParentFragment() instanceof OnCardFrontRatingChanged) {
            ((OnCardFrontRatingChanged) getParentFragment()).OnCardFrontRatingChanged(level);
        }
    }
}
