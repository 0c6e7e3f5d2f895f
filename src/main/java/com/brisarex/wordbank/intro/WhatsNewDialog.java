/*
 * Dialog that pages through four IntroPageFragment pages in a ViewPager. It colors its background
 * and system bars for each page and draws a row of dots marking the current page. onCreateView
 * builds parallel arrays of image ids, page types and texts, indexed by page, and hands them to
 * WhatsNewPagerAdapter. The page-change listener then updates the dots, the colors and the
 * Next/Skip buttons. Skip, or Next on the last page, dismisses the dialog, and onStop then calls
 * sessionManager.setWhatsNewDialogVersion.
 */
package com.brisarex.wordbank.intro;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisarex.wordbank.R;
import com.brisarex.wordbank.SessionManager;

import java.util.Random;

public class WhatsNewDialog extends DialogFragment {
    private ViewPager viewPager;
    private Button btnSkip,btnNext;
    private LinearLayout dotsLayout;
    private WhatsNewPagerAdapter whatsNewPagerAdapter;
    /**
     * One random color per page, indexed like the page arrays.
     */
    int[] color ;
    RelativeLayout rl;
    SessionManager sessionManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because getTheme reads the night-mode setting when the dialog is built,
        // which happens after onCreate.
        sessionManager = new SessionManager(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The zoom animation is set here because the dialog's window exists by the time onStart
        // runs.
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_zoom_in_out);
    }

    /**
     * Picks the dark or light style from the night-mode flag each time the dialog is built.
     */
    @Override
    public int getTheme() {
        if (sessionManager.getNightModeEnabled())
            return R.style.chatHeadDark;
        else
            return R.style.chatHeadLight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whats_new_dialog, container, false);
        viewPager =  view.findViewById(R.id.viewpager_intro);
        btnSkip =  view.findViewById(R.id.btn_skip);
        btnNext =  view.findViewById(R.id.btn_next);
        dotsLayout =  view.findViewById(R.id.layoutDots);
        rl = view.findViewById(R.id.rl);

        // Parallel arrays indexed by page. Entry 0 is the what's-new page and has no image (0),
        // and the other three are GIF drawables. The length of this array sets the page count.
        final int[] imageResources = new int[]{0,R.drawable.search_clipboard,R.drawable.floating_dictionary,R.drawable.widget};

        String[] type = {"whats_new","gif","gif","gif"};

        color = new int[imageResources.length];
        Random random = new Random();
        for (int i = 0;i<color.length;i++) {
            // Each channel is 40 to 139, since nextInt(100) gives 0–99, so no channel exceeds 139
            // of 255. For example, a draw of 75 gives 115.
            int colorCode1 = random.nextInt(100) + 40;
            int colorCode2 = random.nextInt(100) + 40;
            int colorCode3 = random.nextInt(100) + 40;
            color[i] = Color.rgb(colorCode1, colorCode2, colorCode3);
        }

        // texts[0] is the change list shown on the whats_new page; the rest are captions for the
        // GIF pages.
        String[] texts = {"-- Backup word list to our server\n-- More filter options for flashcards\n-- Flashcards can show the back side first\n-- Search words from clipboard menus\n-- Improved floating dictionary\n-- More GRE words are tagged\n-- Improved user interface\n-- Dictionary of other language\n-- No popup ads\n",
                "Select text anywhere and search in Word Store Dictionary",
                "Use dictionary over other apps with a floating bubble",
                "Add widget in your home screen to practice more often"};

        // getChildFragmentManager is used because the pages are nested inside this dialog
        // fragment.
        whatsNewPagerAdapter = new WhatsNewPagerAdapter(getChildFragmentManager(),imageResources,texts,type);

        viewPager.setAdapter(whatsNewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With pages 0–3: on page 2, Next moves to 3. On page 3, current becomes 4, which
                // is not below the length 4, so the dialog closes.
                int current =  viewPager.getCurrentItem() + 1;
                if (current < imageResources.length) {
                    viewPager.setCurrentItem(current);
                } else {
                    getDialog().dismiss();
                }
            }
        });
        // The listener fires only on later page changes, so the first page's dots and color are
        // set here.
        addBottomDots(0, whatsNewPagerAdapter.getCount());
        changeStatusBarColor(color[0]);
        return view;
    }

    /**
     * Builds a fresh IntroPageFragment for a position from the three arrays. FragmentPagerAdapter
     * keeps created pages in the fragment manager, so getItem runs only when that position has no
     * page yet.
     */
    public class WhatsNewPagerAdapter extends FragmentPagerAdapter {
        int[] imageResource;
        String[] texts, type;

        public WhatsNewPagerAdapter(FragmentManager fm,int[] imageResource,String[] texts,String[] type) {
            super(fm);
            this.imageResource = imageResource;
            this.type = type;
            this.texts = texts;
        }

        @Override
        public Fragment getItem(int i) {
            IntroPageFragment introPageFragment = new IntroPageFragment();
            introPageFragment.setDescription(texts[i]);
            introPageFragment.setImageResoure(imageResource[i]);
            introPageFragment.setType(type[i]);
            return introPageFragment;
        }

        @Override
        public int getCount() {
            // The page count follows imageResource, so texts and type must be at least this long.
            return imageResource.length;
        }
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position, whatsNewPagerAdapter.getCount());
            changeStatusBarColor(color[position]);
            // On the last page, Next reads GOT IT and Skip is hidden. Pressing Next there reaches
            // the dismiss branch of its handler.
            if (position == whatsNewPagerAdapter.getCount() - 1) {
                btnNext.setText("GOT IT");
                btnSkip.setVisibility(View.GONE);
            } else {
                btnNext.setText("Next");
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Rebuilds the dot row on every call: it removes the old dots, adds one gray bullet per page
     * and then tints the current one. currentPage must be below length, and the length check
     * avoids indexing an empty array.
     */
    private void addBottomDots(int currentPage, int length) {
        TextView[] dots = new TextView[length];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35f);
            dots[i].setTextColor(ContextCompat.getColor(getContext(),R.color.dark_gray));
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[currentPage].setTextColor(ContextCompat.getColor(getContext(),R.color.TealSoft));
    }

    /**
     * On Lollipop and later, paints the root layout and the window's status and navigation bars in
     * the page color. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colors to apply. On
     * older versions nothing changes, not even the background.
     */
    private void changeStatusBarColor(int colorCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rl.setBackgroundColor(colorCode);
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorCode);
            window.setNavigationBarColor(colorCode);
        }
    }

    /**
     * Runs whenever the dialog stops, whether it was dismissed or the app went to the background,
     * so the version is saved even if the user never paged through.
     */
    @Override
    public void onStop() {
        super.onStop();
        sessionManager.setWhatsNewDialogVersion();
    }
}
