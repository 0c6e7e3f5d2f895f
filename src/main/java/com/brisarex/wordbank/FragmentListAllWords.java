/*
 * Shows the user's saved words from Realm in a RecyclerView and lets them search, filter, sort,
 * rate, speak, edit and delete them. Filter settings are kept in the SessionManager preferences:
 * loadListFromPreferenceFilter reads them, filterActionWithArgument stores them again and builds
 * and sorts a RealmQuery, and setAdapter copies the results into adapterList, which adapter2
 * renders. Typing in the search view bypasses the saved filter. The filter, add/edit and groups
 * dialogs are shown with this fragment as their target and report back through the three
 * implemented interfaces. Each of those callbacks reloads the list, as do onStart and, when a
 * preference flag asks for it, becoming visible again.
 */
package com.brisarex.wordbank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aniket.mutativefloatingactionbutton.MutativeFab;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordGroup;
import com.brisarex.wordbank.Additional.WordInfo;
import com.brisarex.wordbank.Utils.Constants;
import com.brisarex.wordbank.adapters.WordsAdapter2;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Implements the callbacks of the filter, add/edit word and groups dialogs, which are opened with
 * setTargetFragment(this, ...) so they can call back into this fragment; the filter callback
 * applies the dialog's settings, and the other two reload the list from the saved filter.
 */
public class FragmentListAllWords extends Fragment implements
        FilterDialogFragment.OnFilterAllWords,
        AddNewWordDialogFragment.OnAdNewWordDialogClose,
        GroupsDialogFragment.OnGroupDialogListener {

    /**
     * Text changes here drive the word search, and its action menu drives filter, expand all,
     * collapse all, clear all and the groups dialog.
     */
    FloatingSearchView floatingSearchView;

    /**
     * Static, so one adapter is shared by every instance of this fragment; it is replaced each
     * time onCreateView runs.
     */
    static WordsAdapter2 adapter2;
    /**
     * Holds unmanaged copies made by copyFromRealm, so changing a Word here (expanded flag,
     * rating) does not write to Realm by itself; adapter positions index straight into this list.
     */
    List<Word> adapterList;
    private RecyclerView recycler;

    /**
     * Taken from RealmController in onCreateView and used for all queries, copies and transactions
     * here except deletion of a single word.
     */
    private Realm realm;
    private SessionManager sessionManager;
    TextView tvInfo;
    MutativeFab fab;
    /**
     * Indexed by the filter's alphabatesPosition; index 0 is treated as "no letter filter" in
     * filterActionWithArgument.
     */
    String[] alphabatesArray;
    String[] partsOfSpeechArray;
    /**
     * Shown instead of the list when adapterList is empty, see setNoWordFoundLayout.
     */
    LinearLayout llFoundNoWord;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    public FragmentListAllWords() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        // ADJUST_PAN pans the window when the keyboard opens for the search view instead of
        // resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        alphabatesArray = getActivity().getResources().getStringArray(R.array.array_alphabates);
        partsOfSpeechArray = getActivity().getResources().getStringArray(R.array.array_partsofspeech_short);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Replaces the list with RealmController's word-string matches; none of the saved filter,
     * group or sort settings are applied to these results.
     */
    private void loadWithQueryString(String query) {
        setAdapter(RealmController.with(getActivity()).getWordsWithWordString(query));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        log("onHiddenChanged   " + hidden);
        if (hidden) {
            sessionManager.editor.putBoolean(Tag.IS_MY_LIST_CHANGED, false).commit();
        } else {
            if (sessionManager.pref.getBoolean(Tag.IS_MY_LIST_CHANGED, true))
                loadListFromPreferenceFilter();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_all_words, container, false);

        recycler = rootView.findViewById(R.id.recycler);
        floatingSearchView = rootView.findViewById(R.id.floating_search_view);
        tvInfo = rootView.findViewById(R.id.tvInfo);
        // Starts hidden; showinfo fades it in and out with the word count.
        tvInfo.setVisibility(View.GONE);
        llFoundNoWord = rootView.findViewById(R.id.llFoundNoWordList);

        fab = rootView.findViewById(R.id.fab);

        // Must be set here, because onStart, which runs after onCreateView, calls
        // loadListFromPreferenceFilter and so queries through this field.
        realm = RealmController.with(getActivity()).getRealm();
        recycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                layoutManager.getOrientation());

        recycler.addItemDecoration(dividerItemDecoration);

        recycler.setLayoutManager(layoutManager);


        // The adapter keeps this exact list instance, so later loads must clear and refill it
        // rather than assign a new list.
        adapterList = new ArrayList<>();
        adapter2 = new WordsAdapter2(getActivity(), adapterList);
        adapter2.setOnItemClickListener(new WordsAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, int ratingValue) {

                switch (view.getId()) {
                    case R.id.ibSpeakList:
                        // A new engine is created on every tap and speaking starts only once it
                        // has initialized. The earlier engine is shut down first.
                        if (tts != null) {
                            tts.shutdown();
                        }
                        // Engine start-up is asynchronous, so the word is looked up and spoken
                        // inside onInit; the US locale is set and a rate of 0.6 makes speech
                        // slower than the normal 1.0.
                        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                            @Override
                            public void onInit(int status) {
                                if (status == TextToSpeech.SUCCESS) {
                                    int result = tts.setLanguage(Locale.US);
                                    tts.setSpeechRate(0.6f);

                                    if (result == TextToSpeech.LANG_MISSING_DATA
                                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                        Log.e("TTS", "This Language is not supported");
                                    } else {
                                        // From Lollipop speak takes a Bundle and an utterance id;
                                        // older releases take the parameters as a HashMap, where
                                        // the id is passed under KEY_PARAM_UTTERANCE_ID.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            // Inside the anonymous listener, hashCode() is that
                                            // listener's hash code.
                                            String utteranceId = hashCode() + "";
                                            // QUEUE_FLUSH drops anything still queued, so a new
                                            // tap cuts off the previous word.
                                            tts.speak(adapterList.get(position).getWord(), TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                                        } else {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
                                            tts.speak(adapterList.get(position).getWord(), TextToSpeech.QUEUE_FLUSH, map);
                                        }
                                    }

                                } else {
                                    Log.e("TTS", "Initilization Failed!");
                                }

                            }
                        });
                        break;

                    case R.id.llCard_words:
                        // Toggling only touches the in-memory copy; notifyItemChanged rebinds just
                        // this row to show or hide its details.
                        Word clickedWord = adapterList.get(position);
                        clickedWord.isExpanded = !clickedWord.isExpanded;
                        adapterList.set(position, clickedWord);
                        adapter2.notifyItemChanged(position);
                        break;

                    case R.id.ratingBar:
                        // Writes the new level to the stored Word found by id; the local copy is
                        // then updated too, because unmanaged copies do not see Realm changes.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                Word word = realm.where(Word.class)
                                        .equalTo("id", adapterList.get(position).getId())
                                        .findFirst();
                                word.setLearningLavel(ratingValue);
                            }
                        });

                        Word ratedWord = adapterList.get(position);
                        ratedWord.setLearningLavel(ratingValue);
                        adapterList.set(position, ratedWord);
                        adapter2.notifyItemChanged(position);
                        break;

                    case R.id.ib_card_delet:
                        // The popup is anchored to the tapped delete button.
                        PopupMenu popup = new PopupMenu(getActivity(), view);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.menu_word_card, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu_word_card_delet:
                                        // A separate default instance is opened here and closed
                                        // after the transaction.
                                        Realm realm2 = Realm.getDefaultInstance();
                                        realm2.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                // Group links whose lid equals the word's id are
                                                // deleted before the word itself.
                                                realm.where(WordGroup.class)
                                                        .equalTo("lid", adapterList.get(position).getId())
                                                        .findAll()
                                                        .deleteAllFromRealm();
                                                realm.where(Word.class)
                                                        .equalTo("id", adapterList.get(position).getId())
                                                        .findAll()
                                                        .deleteAllFromRealm();
                                                adapterList.remove(position);
                                                // Called after the removal so the empty layout and
                                                // the count reflect the shorter list.
                                                setNoWordFoundLayout();
                                            }
                                        });
                                        realm2.close();
                                        // Notified after the transaction so the row animates out
                                        // of the already shortened list.
                                        adapter2.notifyItemRemoved(position);
                                        break;

                                    case R.id.menu_word_card_edit:
                                        // Opens the add/edit dialog in "update" mode with the word
                                        // converted to a WordInfo; when it closes,
                                        // onNewWordDialogClose reloads the list.
                                        Word word = adapterList.get(position);
                                        Log.d("List", "onMenuItemClick: update");
                                        AddNewWordDialogFragment dialogFragment = new AddNewWordDialogFragment();
                                        dialogFragment.setValue(Functions.wordToWordInfo(word), "update");
                                        dialogFragment.setTargetFragment(FragmentListAllWords.this, 213);
                                        dialogFragment.show(getFragmentManager(), "from_list");
                                        break;
                                }
                                return true;
                            }
                        });
                        popup.show();//showing popup menu
                        break;
                }
            }
        });
        recycler.setAdapter(adapter2);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down (dy > 0) hides the button's label; scrolling up or a zero dy
                // shows "New Word" again.
                if (dy > 0) {
                    fab.setFabText("");
                    fab.setFabTextVisibility(View.GONE);
                } else {
                    fab.setFabText("New Word");
                    fab.setFabTextVisibility(View.VISIBLE);
                }
            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-premium user with a remaining count of 0 or less gets the buy dialog; for
                // example remaining 0 and premium still opens the add dialog, as does any positive
                // count.
                int remainingCount = Functions.getRemainingWordCountWithReward(sessionManager);
                if (remainingCount <= 0 && !sessionManager.isPremium())
                    Functions.showBuyDialog(getContext());
                else {
                    AddNewWordDialogFragment dialogFragment = new AddNewWordDialogFragment();
                    dialogFragment.setValue(new WordInfo(), "add");
                    dialogFragment.setTargetFragment(FragmentListAllWords.this, 213);
                    dialogFragment.show(getFragmentManager(), "from_list");
                }
            }
        });


        floatingSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.list_filter:
                        showFilterDialog();
                        break;
                    case R.id.list_expand_all:
                        // Only the in-memory copies are marked expanded, and one
                        // notifyDataSetChanged rebinds every row; collapse all below works the
                        // same way.
                        for (int i = 0; i < adapterList.size(); i++) {
                            Word word = adapterList.get(i);
                            word.isExpanded = true;
                            adapterList.set(i, word);
                        }
                        adapter2.notifyDataSetChanged();
                        break;
                    case R.id.list_collapse_all:
                        for (int i = 0; i < adapterList.size(); i++) {
                            Word word = adapterList.get(i);
                            word.isExpanded = false;
                            adapterList.set(i, word);
                        }
                        adapter2.notifyDataSetChanged();
                        break;
                    case R.id.list_clear_all:
                        showClearListDialog();
                        break;

                    case R.id.list_word_groups:
                        // When no WordGroup rows exist a toast is shown and the dialog is not
                        // opened.
                        long groupLinks = realm.where(WordGroup.class).count();
                        if (groupLinks <= 0) {
                            makeToast("No groups found!");
                            return;
                        }
                        GroupsDialogFragment dialogFragment = new GroupsDialogFragment();
                        dialogFragment.setTargetFragment(FragmentListAllWords.this, 213);
                        dialogFragment.setCancelable(true);
                        dialogFragment.show(getFragmentManager(), "from_list");
                        break;
                }
            }
        });

        floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // A non-empty query searches by word string; clearing the text back to empty
                // restores the saved filter.
                if (newQuery.length() > 0) {
                    loadWithQueryString(newQuery);
                } else {
                    loadListFromPreferenceFilter();
                }

            }
        });

        floatingSearchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {
                log("onClearSearchClicked");
                loadListFromPreferenceFilter();
            }
        });

        return rootView;
    }

    /**
     * Three checks in order must all pass: the showable flag, enough app launches, and enough
     * whole days since the first launch; with a minimum of 3 days, 71 hours gives toDays = 2 and
     * returns false. Returns true only when the dialog is shown, and uses its own SessionManager
     * built from the given context.
     */
    public boolean showRatingDialog(Context context) {
        log("Show Rating Dialog");
        SessionManager sessionManager = new SessionManager(context);
        if (!sessionManager.isRatingDialogShowable()) {
            log("rating dialog not showable");
            return false;
        }
        if (sessionManager.getAppLaunchCountForever() < Constants.minAppLaunchesToRatingDialog) {
            log("Total app launches = " + sessionManager.getAppLaunchCount());
            return false;
        }
        long millisCurrent = System.currentTimeMillis();
        long millisInstall = Functions.getFirstAppLaunchMili(context);
        long differenceMillis = millisCurrent - millisInstall;
        if (TimeUnit.MILLISECONDS.toDays(differenceMillis) < Constants.minDaysAfterRatingDialogShow) {
            log("mins after install = " + TimeUnit.MILLISECONDS.toMinutes(differenceMillis));
            return false;
        }

        RatingDialog ratingDialog = new RatingDialog();
        ratingDialog.setCancelable(false);
        ratingDialog.show(getFragmentManager(), "from_list");
        return true;
    }


    /**
     * Request code 1; the chosen settings come back through onFilterAllWords.
     */
    private void showFilterDialog() {
        FilterDialogFragment dialogFragment = new FilterDialogFragment();
        dialogFragment.setCancelable(true);
        dialogFragment.setTargetFragment(this, 1);
        dialogFragment.show(getFragmentManager(), "fromFragmentListAllWords");
    }

    /**
     * Every load except the text search passes through here, so the rating dialog check runs on
     * each reload. The integer settings and groups are stored first, then a query is built from
     * group condition, letter prefix, meaning text and learning level, sorted and handed to
     * setAdapter.
     */
    private void filterActionWithArgument(String searchTextString,
                                          int learning,
                                          int logicalSymbol,
                                          int alphabatesPosition,
                                          int filterSortBy,
                                          int filterSortOrder,
                                          List<String> list) {
        showRatingDialog(getContext());

        // apply() writes asynchronously; searchTextString is not stored, so a later reload from
        // preferences always searches with an empty meaning text.
        sessionManager.editor.putInt(Tag.listAlphabates, alphabatesPosition).apply();
        sessionManager.editor.putInt(Tag.listLearning, learning).apply();
        sessionManager.editor.putInt(Tag.listLogicalsymbol, logicalSymbol).apply();
        sessionManager.editor.putInt(Tag.listSortBy, filterSortBy).apply();
        sessionManager.editor.putInt(Tag.listSortOrder, filterSortOrder).apply();


        String searchForAlphabate = "";
        // Position 0 or a position past the end of the array leaves searchForAlphabate empty.
        if (alphabatesPosition != 0 && alphabatesPosition < alphabatesArray.length) {
            searchForAlphabate = alphabatesArray[alphabatesPosition];
        }

        String sortbyFieldString = "word";
        // 0 sorts by word, 1 by learningLavel, and 2 or any other value by id, since default falls
        // through into case 2.
        switch (filterSortBy) {
            case 0:
                sortbyFieldString = "word";
                break;
            case 1:
                sortbyFieldString = "learningLavel";
                break;
            default:
            case 2:
                sortbyFieldString = "id";
                break;
        }

        Sort sortOrder;
        // 0 is ascending; 1 and any other value, for example 5, fall through to descending.
        switch (filterSortOrder) {
            case 0:
                sortOrder = Sort.ASCENDING;
                break;
            default:
            case 1:
                sortOrder = Sort.DESCENDING;
                break;
        }

        //saving groups to preference
        JSONArray jsonGroupArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonGroupArray.put(list.get(i));
        }
        log("All group22  = " + jsonGroupArray.toString());
        sessionManager.editor.putString(Tag.listGroupMap, jsonGroupArray.toString()).apply();

        RealmQuery<Word> query = realm.where(Word.class);

        // when none selected
        if (list.size() == 0)
            query = query.not().isNotEmpty("group.g");

            // when 'all' is not selected
        else if (!list.contains("All")) {
            log("Chain groups = " + list.toString());
            // shouldOr skips or() before the first term, so [A, B, C] becomes (group.g == A or
            // group.g == B or group.g == C).
            boolean shouldOr = false;
            query = query.beginGroup();
            for (int i = 0; i < list.size(); i++) {
                if (shouldOr)
                    query = query.or();

                query = query.equalTo("group.g", list.get(i));
                shouldOr = true;
            }
            query = query.endGroup();
        }

        // These conditions are joined with an implicit and after the grouped or-chain, so with
        // groups [A, B] this reads as (A or B) and prefix and meaning and level.
        query = query
                .beginsWith("word", searchForAlphabate, Case.INSENSITIVE)
                .contains("meaning", searchTextString, Case.INSENSITIVE);

        // 0 adds no level condition, 1 equals, 2 at least, 3 at most and 4 not equal to the chosen
        // level; any other value also adds none.
        switch (logicalSymbol) {
            case 0:
                break;
            case 1:
                query = query.equalTo("learningLavel", learning);
                break;
            case 2:
                query = query.greaterThanOrEqualTo("learningLavel", learning);
                break;
            case 3:
                query = query.lessThanOrEqualTo("learningLavel", learning);
                break;
            case 4:
                query = query.notEqualTo("learningLavel", learning);
                break;
        }
        // The sort is applied to the found results; they are live Realm objects, which setAdapter
        // copies.
        RealmResults<Word> results =
                query
                        .findAll()
                        .sort(sortbyFieldString, sortOrder);
        setAdapter(results);
    }

    /**
     * Clears and refills the same list instance the adapter holds, with unmanaged copies, then
     * updates the empty layout before notifying the adapter.
     */
    public void setAdapter(RealmResults<Word> results) {
        log("setAdapter ");
        adapterList.clear();
        adapterList.addAll(realm.copyFromRealm(results));
        setNoWordFoundLayout();
        adapter2.notifyDataSetChanged();
    }

    /**
     * INVISIBLE keeps the empty layout's space; with 12 rows shown and 40 stored, the count reads
     * "showing 12 of 40 words". Nothing is flashed when the list is empty.
     */
    void setNoWordFoundLayout() {
        if (adapterList.size() == 0) {
            llFoundNoWord.setVisibility(View.VISIBLE);
        } else {
            llFoundNoWord.setVisibility(View.INVISIBLE);
            int totalWords = RealmController.getInstance().getMyListWordCount();
            showinfo("showing "+adapterList.size()+" of "+totalWords+" words");

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadListFromPreferenceFilter();
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        log("onAttach");
    }

    /**
     * The alpha is reset to 0 so each call starts a fresh 3 s fade in, followed by a 3 s fade out
     * that ends with the view GONE.
     */
    private void showinfo(String s) {
        log("showWordCount");
        tvInfo.setText(s);
        tvInfo.setAlpha(0.0f);
        tvInfo.setVisibility(View.VISIBLE);

        tvInfo.bringToFront();
        tvInfo.invalidate();

        tvInfo.animate()
                .setDuration(3000)
                .alpha(1.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvInfo.animate()
                                .setDuration(3000)
                                .alpha(0f)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        tvInfo.setVisibility(View.GONE);
                                    }
                                });
                    }
                });
    }

    /**
     * Unset preferences all default to 0: no letter filter, no level filter, sort by word,
     * ascending; the meaning text is always empty and the groups come from
     * Functions.getSavedGroups.
     */
    private void loadListFromPreferenceFilter() {
        int alphabatesPosition = sessionManager.pref.getInt(Tag.listAlphabates, 0);
        int logicalNumber = sessionManager.pref.getInt(Tag.listLogicalsymbol, 0);
        int filterLearning = sessionManager.pref.getInt(Tag.listLearning, 0);
        int filterSortBy = sessionManager.pref.getInt(Tag.listSortBy, 0);
        int filterSortOrder = sessionManager.pref.getInt(Tag.listSortOrder, 0);

        List<String> groups = Functions.getSavedGroups(sessionManager, realm);
        log("loadListFromPreferenceFilter saved group = " + groups.toString());
        filterActionWithArgument(
                "",
                filterLearning,
                logicalNumber,
                alphabatesPosition,
                filterSortBy,
                filterSortOrder,
                groups);

    }

    String tag = "FragmentListAllWords";

    void log(String s) {
        Log.d(tag, s);
    }

    /**
     * Holds at most one engine: each speak tap shuts the previous one down, and onDestroy shuts
     * down the last.
     */
    private TextToSpeech tts;

    /**
     * Delete removes every Word and every WordGroup in one transaction, then reloads so the empty
     * layout shows; Cancel only dismisses.
     */
    private void showClearListDialog() {

        new AlertDialog.Builder(getContext(), R.style.AlertDialogThemeMaterial)
                .setMessage("Are you sure you wand to delete all words in your list?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        realm.beginTransaction();
                        realm.delete(Word.class);
                        realm.delete(WordGroup.class);
                        realm.commitTransaction();
                        loadListFromPreferenceFilter();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private ArrayList<String> getDistinctGroupNames() {
        ArrayList<String> distinctGroupList = new ArrayList<>();
        RealmResults<WordGroup> results = Realm.getDefaultInstance().where(WordGroup.class).distinct("g").findAll();
        for (int i = 0; i < results.size(); i++)
            distinctGroupList.add(results.get(i).getGroup());
        return distinctGroupList;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.shutdown();
        }
    }

    private void makeToast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFilterAllWords(String searchwordstring, int learning, int logicalSymbol, int alphabatesPosition, int filterSortby, int filterSortOrder, List<String> list) {
        log("onFilterAllWords");
        filterActionWithArgument(
                searchwordstring,
                learning,
                logicalSymbol,
                alphabatesPosition,
                filterSortby,
                filterSortOrder,
                list);
    }

    @Override
    public void onNewWordDialogClose(String s) {
        log("onNewWordDialogClose tag = " + s);
        loadListFromPreferenceFilter();
    }

    @Override
    public void onGroupDialogListener(String s) {
        log("onGroupDialogListener tag = " + s);
        // when a group delet/update loadListFromPreferenceFilter
        loadListFromPreferenceFilter();
    }

}
