/*
 * Puts the four practice screens in a pager under a tab bar, with tab titles taken from TITLES by
 * position. The pages are made through the child fragment manager, so they belong to this fragment
 * rather than to the activity.
 */
package com.brisarex.wordbank;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The practice tab: one page for each practice screen, chosen by its tab.
 */
public class ExamFragmentMain extends Fragment {
    /**
     * The order must match the cases in getItem: position 3, and any higher position, gives
     * TableMatch. getCount uses the array's length.
     */
    static final String[] TITLES = {"Flash cards", "Quiz", "Fill blanks", "Table match"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_main, container, false);
        ViewPager pager = view.findViewById(R.id.viewPagerExam);
        // FragmentPagerAdapter keeps the pages it makes in the fragment manager, so getItem runs
        // for a position only when no page for it is held there.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FlipCardFragment();
                    case 1:
                        return new QuizTestFragment();
                    case 2:
                        return new FillBlanks();
                    default:
                        return new TableMatch();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) view.findViewById(R.id.tabsExam)).setupWithViewPager(pager);
        return view;
    }
}
