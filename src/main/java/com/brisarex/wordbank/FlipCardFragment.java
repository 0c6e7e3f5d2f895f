/*
 * Runs a flashcard screen that draws words either from the dictionary or from the user's own list.
 * It filters them by starting letter, by the groups checked on chips and, for the user's list, by
 * learning level, then shuffles them and shows one at a time in a two-page pager. onCreateView
 * restores spinner positions from the session preferences and wires listeners that save each
 * change and reload words. It then builds the chips through setSavedGroup and setupChipGroup,
 * which itself calls getwords. getwords rebuilds the shared shuffled list and resets
 * currentShuffledItem to -1 before calling loadNextWordToCard, which steps the index with
 * wrap-around and gives the pager a fresh adapter for that word.
 */
package com.brisarex.wordbank;

import android.os.Build;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brisarex.wordbank.Additional.CircularViewPagerHandler;
import com.brisarex.wordbank.Additional.DepthPageTransformer;
import com.brisarex.wordbank.Additional.Dictionary;
import com.brisarex.wordbank.Additional.MyPagerAdapter;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordInfo;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements CardFrontFragment.OnCardFrontRatingChanged, so rating changes reported through that
 * interface arrive in OnCardFrontRatingChanged below.
 */
public class FlipCardFragment extends Fragment implements CardFrontFragment.OnCardFrontRatingChanged {
    /**
     * Gates the spinner listeners: they always persist the new position but only reload words once
     * this is true. onCreateView clears it at the start and sets it after the spinners and pager
     * are wired.
     */
    Boolean everythingLoaded = false;
    String logTag = "FlipCard";
    String tag = "FlipCard";

    /**
     * Full tag lists used to build chips: allTagMylist for source 1 and allTagDictionary for
     * source 0. Both are loaded once in onCreateView.
     */
    ArrayList<String> allTagMylist;
    ArrayList<String> allTagDictionary;

    Spinner spWordSource;
    Spinner spAlphabates;
    Spinner spSymbol;
    Spinner spLearning;
    Realm realm;
    SessionManager session;
    LinearLayout llNoWordFoundFlip;
    RelativeLayout rlFilterFlipCard;
    TextView tvWordFound;
    /**
     * Index into shuffled of the card on screen; -1 means none yet, so the next forward step lands
     * on 0.
     */
    int currentShuffledItem = -1;
    /**
     * Group names last restored from preferences. setupChipGroup checks a chip when its title is
     * in this list, or every chip when the list holds "All".
     */
    ArrayList<String> savedGroupList = new ArrayList<>();
    ChipGroup chipGroup;
    /**
     * The current deck, shared by getwords (which rebuilds it), loadNextWordToCard (which shows
     * one entry) and OnCardFrontRatingChanged (which edits one entry).
     */
    ArrayList<WordInfo> shuffled = new ArrayList<>();
    /**
     * Chip click handlers, one per word source; setupChipGroup attaches the one that matches the
     * source spinner. They are assigned before setSavedGroup runs at the end of onCreateView, so
     * the first chips get a non-null listener.
     */
    View.OnClickListener listenerDictionary;
    View.OnClickListener listenerMyList;
    private ViewPager mPager;
    private MyPagerAdapter mPagerAdapter;
    private MaterialButton bNextWord;
    private MaterialButton btnPrevWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flip_card, container, false);
        // This instance serves the tag lookups below and is closed in onDestroyView; getwords
        // opens and closes its own instance.
        realm = Realm.getDefaultInstance();
        everythingLoaded = false;
        session = new SessionManager(getActivity());
        llNoWordFoundFlip = view.findViewById(R.id.llFoundNoWordFlip);
        tvWordFound = view.findViewById(R.id.tv_Flip_Word_found);
        bNextWord = view.findViewById(R.id.bNextWord);
        btnPrevWord = view.findViewById(R.id.bPrevWord);
        rlFilterFlipCard = view.findViewById(R.id.rlFilterFlipCard);
        spWordSource = view.findViewById(R.id.spinnerCardWordSource);
        spAlphabates = view.findViewById(R.id.spinnerCardAlphabates);
        spSymbol = view.findViewById(R.id.spinnerLogicalFlip);
        spLearning = view.findViewById(R.id.spinnerLearningFlip);
        chipGroup = view.findViewById(R.id.chipGroup);
        allTagDictionary = Functions.getAllDistinctTagFromDictionary(realm, true);
        allTagMylist = Functions.getAllDistinctGroup(realm, true);
        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1);
        sourceAdapter.addAll(getResources().getStringArray(R.array.source_array));

        btnPrevWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextWordToCard(false);
            }
        });

        log("oncreateview spWordSource.setSelection");
        // The false argument selects without animation. Positions come from preferences and
        // default to 0, which getwords treats as the dictionary source, no letter filter and no
        // level comparison.
        spWordSource.setSelection(session.pref.getInt(Tag.FlipWordSource, 0), false);
        log("oncreateview spAlphabates.setSelection");
        spAlphabates.setSelection(session.pref.getInt(Tag.FlipAlphabates, 0), false);
        log("oncreateview spSymbol.setSelection");
        spSymbol.setSelection(session.pref.getInt(Tag.FlipLogicalsymbol, 0), false);
        log("oncreateview spLearning.setSelection");
        spLearning.setSelection(session.pref.getInt(Tag.FlipLearning, 0), false);
        log("oncreateview spinnerSourceBookFlip.setSelection");

        spWordSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Commits at once, because getwords and loadNextWordToCard read the source back
                // from preferences rather than from the spinner.
                session.editor.putInt(Tag.FlipWordSource, position).commit();
                if (everythingLoaded) {
                    // A source change must rebuild the chips, since each source has its own tag
                    // list and saved selection; setSavedGroup then reloads the words.
                    setSavedGroup(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spAlphabates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                session.editor.putInt(Tag.FlipAlphabates, position).commit();
                if (everythingLoaded) {
                    // Letter changes keep the chips as they are and only rerun the query.
                    getwords("spAlphabates");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spSymbol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                session.editor.putInt(Tag.FlipLogicalsymbol, position).commit();
                if (everythingLoaded)
                    getwords("spSymbol");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spLearning.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                session.editor.putInt(Tag.FlipLearning, position).commit();
                if (everythingLoaded)
                    getwords("spLearning");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Instantiate a ViewPager.
        mPager = view.findViewById(R.id.viewPager);
        mPager.setPageTransformer(true, new DepthPageTransformer());
        mPager.addOnPageChangeListener(new CircularViewPagerHandler(mPager));
        final GestureDetector tapGestureDetector = new GestureDetector(getActivity(), new TapGestureListener());
        // The detector only watches for confirmed single taps, which TapGestureListener turns into
        // card flips.
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                // Returning false lets the pager still receive the event, so swiping keeps
                // working.
                return false;
            }
        });
        bNextWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextWordToCard(true);
            }
        });

        // Set before the chip listeners exist and before setSavedGroup runs, so any reload
        // triggered from here on goes through.
        everythingLoaded = true;

        // Keeps the dictionary chips consistent. Tapping "All" checks every chip and never clears
        // them. Unchecking a tag also unchecks "All", and a check that leaves every tag checked
        // turns "All" on. The selection is then stored as a JSON array under its own key and the
        // words are reloaded.
        listenerDictionary = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chip chip = (Chip) v;
                boolean isChecked = chip.isChecked();
                log("which listener = listenerDictionary chip = " + chip.getText());
                log("isChecked = " + isChecked);
                if (chip.getText().equals("All")) {
                    for (int i = 0; i < chipGroup.getChildCount(); i++) {
                        Chip child = (Chip) chipGroup.getChildAt(i);
                        child.setChecked(true);
                    }
                } else {
                    // Counted after the tap has toggled the chip but before "All" is adjusted.
                    // Example: only tag X is checked and is tapped off, so the count is 0 and X is
                    // checked again; at least one dictionary group always stays selected.
                    int checkedCount = getCheckCount(chipGroup);
                    if (!isChecked) {
                        for (int i = 0; i < chipGroup.getChildCount(); i++) {
                            Chip child = (Chip) chipGroup.getChildAt(i);
                            if (child.getText().equals("All")) {
                                child.setChecked(false);
                            }
                        }
                        if (checkedCount == 0) {
                            chip.setChecked(true);
                        }
                    } else {
                        // Example: five chips including "All". When the fourth tag is checked the
                        // count reaches 4, which equals childCount - 1, so "All" is checked too.
                        if (checkedCount >= chipGroup.getChildCount() - 1) {
                            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                                Chip child = (Chip) chipGroup.getChildAt(i);
                                if (child.getText().equals("All")) {
                                    child.setChecked(true);
                                }
                            }
                        }

                    }
                }
                String groupChain = Functions.listToJsonArray(getCheckedItems(chipGroup)).toString();
                session.saveStringToKey(groupChain, "KEY_FlashcardDictionaryGroups");
                getwords("DictionaryListener");
            }
        };
        // Follows the same rules as the dictionary listener, except that "All" toggles every chip
        // both ways. The user's list can therefore end with nothing checked, which getwords reads
        // as words with no group.
        listenerMyList = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Chip chip = (Chip) v;
                boolean isChecked = chip.isChecked();
                log("which listener = listenerMylist chip = " + chip.getText());
                log("isChecked = " + isChecked);
                if (chip.getText().equals("All")) {
                    if (isChecked) {
                        for (int i = 0; i < chipGroup.getChildCount(); i++) {
                            Chip child = (Chip) chipGroup.getChildAt(i);
                            child.setChecked(true);
                        }
                    } else {
                        for (int i = 0; i < chipGroup.getChildCount(); i++) {
                            Chip child = (Chip) chipGroup.getChildAt(i);
                            child.setChecked(false);
                        }
                    }
                } else {
                    if (!isChecked) {
                        for (int i = 0; i < chipGroup.getChildCount(); i++) {
                            Chip child = (Chip) chipGroup.getChildAt(i);
                            if (child.getText().equals("All")) {
                                child.setChecked(false);
                            }
                        }
                    } else {
                        int checkedCount = getCheckCount(chipGroup);
                        if (checkedCount >= chipGroup.getChildCount() - 1) {
                            // All is also selected
                            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                                Chip child = (Chip) chipGroup.getChildAt(i);
                                if (child.getText().equals("All")) {
                                    child.setChecked(true);
                                }
                            }
                        }
                    }
                }
                String groupChain = Functions.listToJsonArray(getCheckedItems(chipGroup)).toString();
                session.saveStringToKey(groupChain, "KEY_FlashcardMyListGroups");
                getwords("MyListListener");
            }
        };

        // Builds the chips for the restored source, and that ends in getwords, so the first deck
        // is loaded here.
        setSavedGroup(spWordSource.getSelectedItemPosition());


        return view;
    }

    /**
     * Returns the titles of checked chips in chip order, including "All" when it is checked.
     * getwords and both chip listeners rely on that text.
     */
    private ArrayList<String> getCheckedItems(ChipGroup chipGroup) {
        ArrayList<String> checkedItems = new ArrayList<>();
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            Chip child = (Chip) chipGroup.getChildAt(i);
            if (child.isChecked()) {
                checkedItems.add(child.getText().toString());
            }
        }
        return checkedItems;
    }

    /**
     * Counts checked chips, with "All" included.
     */
    private int getCheckCount(ChipGroup chipGroup) {
        int checkCount = 0;
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            Chip child = (Chip) chipGroup.getChildAt(i);
            if (child.isChecked()) {
                checkCount++;
            }
        }
        return checkCount;
    }

    /**
     * Position 0 reads the dictionary selection and widens it to every dictionary tag when it
     * holds "All". Any other position reads the user's list selection as stored. Both keys are
     * written by the chip listeners.
     */
    private void setSavedGroup(int position) {
        if (position == 0) {
            savedGroupList = session.getSavedListFromPref("KEY_FlashcardDictionaryGroups");
            if (savedGroupList.contains("All")) {
                savedGroupList = allTagDictionary;
            }
        } else {
            savedGroupList = session.getSavedListFromPref("KEY_FlashcardMyListGroups");
        }
        log("setSavedGroup position = " + position);
        log("setSavedGroup = " + savedGroupList.toString());
        setupChipGroup(chipGroup, savedGroupList);
    }

    private void setupChipGroup(ChipGroup entryChipGroup, ArrayList<String> array) {
        // Clears the old chips first, so switching sources does not stack two tag sets.
        entryChipGroup.removeAllViews();
        ArrayList<String> loadedTags;
        // The tag list and listener follow the spinner's current position, not the position
        // argument given to setSavedGroup.
        if (spWordSource.getSelectedItemPosition() == 0) {
            loadedTags = allTagDictionary;
        } else {
            loadedTags = allTagMylist;
        }
        for (String tagTitle : loadedTags) {
            Chip chip = new Chip(getContext());
            chip.setText(tagTitle);
            chip.setCheckable(true);
            if (spWordSource.getSelectedItemPosition() == 0) {
                chip.setOnClickListener(listenerDictionary);
            } else {
                chip.setOnClickListener(listenerMyList);
            }

            chip.setChipBackgroundColor(ContextCompat.getColorStateList(getContext(), R.color.chip_background_colorstate));
            chip.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.chip_text_colorstate));
            // Below API 23 the color state lists set above are replaced by single color resources
            // chosen by the session's night-mode setting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (session.getNightModeEnabled()) {
                    chip.setChipBackgroundColorResource(R.color.chip_back_dark_not_selected);
                    chip.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
                } else {
                    chip.setChipBackgroundColorResource(R.color.chip_back_common);
                    chip.setTextColor(ContextCompat.getColor(getContext(), R.color.Black_light));
                }

            }
            // A saved "All" checks every chip; otherwise only tags whose titles were saved are
            // checked. A saved tag that is missing from the current list simply gets no chip.
            if (array.contains("All")) {
                chip.setChecked(true);
            } else if (array.contains(tagTitle)) {
                chip.setChecked(true);
            }
            chip.setCloseIconVisible(false);
            entryChipGroup.addView(chip);
        }
        // Every chip rebuild ends in a reload, which is how both source changes and the initial
        // load reach getwords.
        getwords("ChipGroups");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    @Override
    public void OnCardFrontRatingChanged(int learningLavel) {
        log("OnCardFrontRatingChanged = " + learningLavel);
        // Updates only the in-memory WordInfo of the card on screen. A later adapter built for
        // this entry gets the new level, until getwords rebuilds the deck from the database.
        shuffled.get(currentShuffledItem).learningLavel = learningLavel;
    }

    public void makeToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void makeToast(int message) {
        Toast.makeText(getActivity(), message + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves forward or back one card with wrap-around and shows it. The pager is reset to page 0
     * first, so each new word opens on its first page. For an empty deck the index still moves,
     * but nothing is read from shuffled: the no-word layout is shown and the pager and both
     * buttons are hidden. Word sources other than 0 and 1 change nothing.
     */
    private void loadNextWordToCard(Boolean forward) {
        Log.d(tag, "loadNextWordToCard: boolean " + forward.toString());
        Log.d(tag, "loadNextWordToCard: shuffledItem number before: " + currentShuffledItem);

        mPager.setCurrentItem(0);

        int wordSource = session.pref.getInt(Tag.FlipWordSource, 0);
        if (wordSource == 0) {
            log("shuffledWordDictionary.size() = " + shuffled.size());
            if (forward) {
                // Example: size 3 and index 2 give 0; a fresh deck with index -1 also gives 0.
                currentShuffledItem = getNextIndex(shuffled.size(), currentShuffledItem);
            } else {
                currentShuffledItem = getPreviousIndex(shuffled.size(), currentShuffledItem);
            }
            if (shuffled.size() == 0) {
                llNoWordFoundFlip.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.INVISIBLE);
                bNextWord.setVisibility(View.INVISIBLE);
                btnPrevWord.setVisibility(View.INVISIBLE);
            } else {
                llNoWordFoundFlip.setVisibility(View.INVISIBLE);
                mPager.setVisibility(View.VISIBLE);
                bNextWord.setVisibility(View.VISIBLE);
                btnPrevWord.setVisibility(View.VISIBLE);
                // A new adapter is built for every card and carries the source and the single
                // WordInfo to show.
                mPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), getContext(), wordSource, shuffled.get(currentShuffledItem));
                mPager.setAdapter(mPagerAdapter);
            }
        } else if (wordSource == 1) {
            log("shuffledWordMylist.size() = " + shuffled.size());
            if (forward) {
                currentShuffledItem = getNextIndex(shuffled.size(), currentShuffledItem);
            } else {
                currentShuffledItem = getPreviousIndex(shuffled.size(), currentShuffledItem);
            }
            if (shuffled.size() == 0) {
                llNoWordFoundFlip.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.INVISIBLE);
                bNextWord.setVisibility(View.INVISIBLE);
                btnPrevWord.setVisibility(View.INVISIBLE);
            } else {
                llNoWordFoundFlip.setVisibility(View.INVISIBLE);
                mPager.setVisibility(View.VISIBLE);
                bNextWord.setVisibility(View.VISIBLE);
                btnPrevWord.setVisibility(View.VISIBLE);
                mPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), getContext(), wordSource, shuffled.get(currentShuffledItem));
                mPager.setAdapter(mPagerAdapter);
            }
        }
        Log.d(tag, "loadNextWordToCard: shuffledItem number after: " + currentShuffledItem);
    }

    /**
     * Rebuilds the deck from the filters stored in preferences. The groups are the exception, and
     * come from the checked chips. The caller name is only logged.
     */
    private void getwords(String caller) {
        log("getwords = " + caller);
        int wordSource = session.pref.getInt(Tag.FlipWordSource, 0);
        int alpha = session.pref.getInt(Tag.FlipAlphabates, 0);
        int symbol = session.pref.getInt(Tag.FlipLogicalsymbol, 0);
        int learning = session.pref.getInt(Tag.FlipLearning, 0);
        int book = session.pref.getInt(Tag.FlipSourceBook, 0);
        // A separate instance that is closed at the end. copyFromRealm below detaches the results,
        // so the deck stays usable after the close.
        Realm realm = Realm.getDefaultInstance();
        Log.d(logTag, " Spinner selection from:" + wordSource + " Alpha " + alpha + " Symbol" + symbol + " lear" + learning + " book" + book);

        RealmQuery<Word> realmQueryMyList;
        String alphabet = "";
        RealmQuery<Dictionary> realmQueryDictionary;
        RealmResults<Dictionary> resultsDic;
        RealmResults<Word> resultsMyList;
        List<Dictionary> dictionaries;

        switch (wordSource) {
            case 0:
                ArrayList<String> dictionaryGroups = getCheckedItems(chipGroup);

                // The filter panel is hidden for dictionary words, which are filtered only by
                // letter and group.
                rlFilterFlipCard.setVisibility(View.GONE);
                // Index 0 means no letter filter; any other index picks its entry from
                // array_alphabates as the required prefix.
                if (alpha == 0) {
                    alphabet = "";
                } else {
                    alphabet = getActivity().getResources().getStringArray(R.array.array_alphabates)[alpha];
                }
                realmQueryDictionary = realm.where(Dictionary.class).beginsWith("word", alphabet, Case.INSENSITIVE);

                log("Dictionary group list size = " + dictionaryGroups);

                // With no chip checked, any entry that has at least one tag qualifies.
                if (dictionaryGroups.size() == 0) {
                    realmQueryDictionary = realmQueryDictionary.isNotEmpty("tags.g");
                } else {
                    log("Chain groups = " + dictionaryGroups.toString());
                    boolean next = false;
                    // The group brackets keep the or() chain from binding to the letter condition.
                    realmQueryDictionary = realmQueryDictionary.beginGroup();
                    for (int i = 0; i < dictionaryGroups.size(); i++) {
                        if (next) {
                            // Each group after the first is joined with or() inside the group, so
                            // groups A and B give letter and (tags.g == A or tags.g == B).
                            realmQueryDictionary.or();
                        }
                        realmQueryDictionary = realmQueryDictionary.equalTo("tags.g", dictionaryGroups.get(i));
                        next = true;
                    }
                    realmQueryDictionary = realmQueryDictionary.endGroup();
                }
                resultsDic = realmQueryDictionary.findAll();

                dictionaries = realm.copyFromRealm(resultsDic);
                log("Number of words found = " + dictionaries.size());
                Collections.shuffle(dictionaries);
                shuffled.clear();
                // At most 1000 entries are taken, the first ones of the shuffled results.
                for (int i = 0; i < Math.min(dictionaries.size(), 1000); i++) {
                    shuffled.add(Functions.dictionaryToWordInfo(dictionaries.get(i)));
                }
                // Because the deck is capped at 1000, the label reads "1000+ Words" exactly when
                // the cap is reached, even if exactly 1000 entries matched.
                if (shuffled.size() > 999) {
                    tvWordFound.setText("1000+ Words");
                } else {
                    tvWordFound.setText(shuffled.size() + " Words");
                }
                break;

            case 1:
                ArrayList<String> checkedItems = getCheckedItems(chipGroup);
                // The user's list shows the filter panel, since its learning-level filter applies
                // here.
                rlFilterFlipCard.setVisibility(View.VISIBLE);
                if (alpha == 0) {
                    alphabet = "";                                           // alphabates spinners
                } else {
                    alphabet = getActivity().getResources().getStringArray(R.array.array_alphabates)[alpha];
                }
                realmQueryMyList = realm.where(Word.class);
                if (checkedItems.size() == 0) {
                    // words that belong to no group
                    realmQueryMyList = realmQueryMyList.not().isNotEmpty("group.g");
                } else {
                    // A checked "All" drops the group condition entirely, so grouped and ungrouped
                    // words can both match.
                    if (!checkedItems.contains("All")) {
                        log("Chain groups = " + checkedItems.toString());
                        boolean next = false;
                        realmQueryMyList = realmQueryMyList.beginGroup();
                        for (int i = 0; i < checkedItems.size(); i++) {
                            if (next) {
                                realmQueryMyList.or();
                            }
                            realmQueryMyList = realmQueryMyList.equalTo("group.g", checkedItems.get(i));
                            next = true;
                        }
                        realmQueryMyList = realmQueryMyList.endGroup();
                    }
                }
                realmQueryMyList = realmQueryMyList.beginsWith("word", alphabet, Case.INSENSITIVE);
                // symbol picks how learningLavel is compared with the learning spinner's position:
                // 1 is equal, 2 is at least, 3 is at most and 4 is not equal. Any other value,
                // including 0, applies no level filter. Example: symbol 2 with learning 3 keeps
                // words at level 3 or higher.
                switch (symbol) {
                    case 1:
                        realmQueryMyList = realmQueryMyList.equalTo("learningLavel", learning);
                        break;
                    case 2:
                        realmQueryMyList = realmQueryMyList.greaterThanOrEqualTo("learningLavel", learning);
                        break;
                    case 3:
                        realmQueryMyList = realmQueryMyList.lessThanOrEqualTo("learningLavel", learning);
                        break;
                    case 4:
                        realmQueryMyList = realmQueryMyList.notEqualTo("learningLavel", learning);
                        break;
                }

                resultsMyList = realmQueryMyList.findAll();
                // Unlike the dictionary branch, this list is not capped and is shuffled after
                // conversion.
                shuffled.clear();
                for (Word word : realm.copyFromRealm(resultsMyList)) {
                    shuffled.add(Functions.wordToWordInfo(word));
                }
                Collections.shuffle(shuffled);
                if (shuffled.size() > 999) {
                    tvWordFound.setText("1000+ Words");
                } else {
                    tvWordFound.setText(shuffled.size() + " Words");
                }
                break;
        }

        realm.close();
        // Resetting to -1 makes the forward step below show index 0 of the new deck.
        currentShuffledItem = -1;
        loadNextWordToCard(true);
    }

    /**
     * Wraps to 0 when stepping past the end; with size 0 it also returns 0.
     */
    public int getNextIndex(int size, int currentIndex) {
        currentIndex += 1;
        if (currentIndex >= size) {
            return 0;
        } else {
            return currentIndex;
        }
    }

    /**
     * Wraps to size - 1 when stepping before 0. Example: size 3 and index 0 give 2. With size 0 it
     * returns -1, which loadNextWordToCard never reads.
     */
    public int getPreviousIndex(int size, int currentIndex) {
        currentIndex -= 1;
        if (currentIndex < 0) {
            return size - 1;
        } else {
            return currentIndex;
        }
    }

    /**
     * Flips the card by toggling the pager between page 0 and page 1 on a confirmed single tap,
     * which is not reported for the first tap of a double tap.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mPager.getCurrentItem() == 0) {
                mPager.setCurrentItem(1);
            } else {
                mPager.setCurrentItem(0);
            }
            return true;
        }
    }


}
