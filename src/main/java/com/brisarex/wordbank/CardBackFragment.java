/*
 * Shows the back side of a flash card: the word, its meaning, its part of speech and its example
 * sentence. The card's data comes from setData or, on recreation, from the saved instance state
 * restored in onCreate. onCreateView then reads it to fill the views.
 */
package com.brisarex.wordbank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarex.wordbank.Additional.WordInfo;

public class CardBackFragment extends Fragment {
    TextView tvWordBack, tvMeaningBack, tvpos, tvFlip_MeaningTitle, tvFlip_SentenceTitle, tvSentenceBack;
    LinearLayout llDictionaryWordDetails;
    int from;
    WordInfo wordInfo;

    /**
     * Must be called before the view is created. The fields of wordInfo must be non-null, because
     * equals and length are called on them directly. A recreated page takes them from its saved
     * state instead.
     */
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
        // The saved bundle takes priority over anything set before, so a recreated page shows the
        // word it had when its state was saved.
        if (savedInstanceState != null) {
            wordInfo = (WordInfo) savedInstanceState.getSerializable("wordInfo");
            from = savedInstanceState.getInt("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_back, container, false);
        tvWordBack = v.findViewById(R.id.tvWordBack);
        tvMeaningBack = v.findViewById(R.id.tvMeaningBack);
        tvpos = v.findViewById(R.id.tvPartsofspeechBack);
        tvFlip_MeaningTitle = v.findViewById(R.id.tvFlip_MeaningTitle);
        tvFlip_SentenceTitle = v.findViewById(R.id.tvFlip_SentenceTitle);
        tvSentenceBack = v.findViewById(R.id.tvSentenceBack);
        llDictionaryWordDetails = v.findViewById(R.id.llDictionaryWordDetails);
        // Lets a long example sentence scroll inside its own text view instead of being cut off.
        tvSentenceBack.setMovementMethod(new ScrollingMovementMethod());


        String partsofSpeech = wordInfo.partsOfSpeech;
        String sentence = wordInfo.exampleSentence;

        tvWordBack.setText(wordInfo.word);
        tvMeaningBack.setText(wordInfo.meaning);
        // A part of speech such as "n" is shown as "(n)". An empty value shows nothing, so no
        // empty "()" appears.
        if (partsofSpeech.equals("")) {
            tvpos.setText("");
        } else {
            tvpos.setText("(" + partsofSpeech + ")");
        }
        // The sentence heading is hidden only when the sentence is empty, and it is shown again
        // otherwise, which matters if this view is reused.
        if (sentence.length() < 1) {
            tvFlip_SentenceTitle.setVisibility(View.GONE);
        } else {
            tvFlip_SentenceTitle.setVisibility(View.VISIBLE);
        }
        tvSentenceBack.setText(sentence);

        llDictionaryWordDetails.setVisibility(View.VISIBLE);


        return v;
    }
}
