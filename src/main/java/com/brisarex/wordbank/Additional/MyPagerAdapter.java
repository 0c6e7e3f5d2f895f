package com.brisarex.wordbank.Additional;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brisarex.wordbank.CardBackFragment;
import com.brisarex.wordbank.CardFrontFragment;

/**
 * The two pages of a flash card: the front (0) and the back (1). A new adapter is made for each
 * word, so the pages are made anew rather than kept.
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {
    private final int wordSource;
    private final WordInfo wordInfo;

    public MyPagerAdapter(FragmentManager fm, Context context, int wordSource, WordInfo wordInfo) {
        super(fm);
        this.wordSource = wordSource;
        this.wordInfo = wordInfo;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the back; getCount keeps positions to 0 and 1.
        if (position == 0) {
            CardFrontFragment front = new CardFrontFragment();
            // Both faces get the same WordInfo object rather than copies, so a level the front
            // writes into it is held there for the back too.
            front.setData(wordInfo, wordSource);
            return front;
        }
        CardBackFragment back = new CardBackFragment();
        back.setData(wordInfo, wordSource);
        return back;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
