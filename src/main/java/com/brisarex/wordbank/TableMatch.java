/*
 * Runs a ten-word matching game: words sit in one vertical list in their drawn order, and their
 * meanings sit in a second list in shuffled order. The player reorders the meanings by tapping two
 * cards to swap them. Start draws the words and builds both adapters, and Finish stops input and
 * scores each row by comparing the meaning beside it with that word's own meaning. Next first
 * reveals the correct order, then returns to the start panel with a share button. The two lists
 * scroll together through paired scroll listeners that share an ownership flag, and the Realm
 * instance opened with the view is closed when the view is destroyed.
 */
package com.brisarex.wordbank;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.brisarex.wordbank.Additional.Dictionary;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class TableMatch extends Fragment {
    String TAG = "MatchTestFragment";

    Realm realm;
    SessionManager session;
    ArrayList<Dictionary> currentList;

    RecyclerView recyclerMatchMeaning, recyclerMatchWord;
    TextView tvGameScoreMatch;
    RelativeLayout rlMatchLayout, rlMatchOptions;
    MaterialButton btnNextMatch, btnStartMatch, btnFinishMatch, btnHelp;
    ShareButton shareButtonMatch;

    MatchMeaningAdapter matchMeaningAdapter;
    MatchWordsAdapter matchWordAdapter;

    /**
     * isSolved decides what the Next button does: false means the next tap reveals the answer,
     * true means it closes the round. timerRunning gates every tap on the meaning list and is true
     * only between Start and Finish.
     */
    Boolean isSolved = false, timerRunning = false;
    /**
     * viewIsScrolling records which list currently drives the joint scroll: -1 for none, 0 for the
     * word list, 1 for the meaning list.
     */
    int totalScore = 0, viewIsScrolling = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_table_match, container, false);

        realm = Realm.getDefaultInstance();
        session = new SessionManager(getActivity());

        recyclerMatchMeaning = rootView.findViewById(R.id.recyclerMatchMeaning);
        recyclerMatchMeaning.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMatchMeaning.setLayoutManager(mLayoutManager);

        LinearLayoutManager mLayoutWordManager = new LinearLayoutManager(getActivity());
        mLayoutWordManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerMatchWord = rootView.findViewById(R.id.recyclerMatchWord);
        recyclerMatchWord.setHasFixedSize(true);
        recyclerMatchWord.setLayoutManager(mLayoutWordManager);

        // Returning false lets the RecyclerView still handle the touch itself. The flag only marks
        // that the user has touched this list so its scroll events may be forwarded, and it is
        // never reset to false.
        recyclerMatchWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                firstIsTouched = true;
                return false;
            }
        });

        recyclerMatchMeaning.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                secondIsTouched = true;
                return false;
            }
        });



        // The scroll listeners are attached once per view, so adapters replaced in later rounds
        // keep the same listeners.
        recyclerMatchWord.addOnScrollListener(firstOSL);
        recyclerMatchMeaning.addOnScrollListener(secondOSL);

        tvGameScoreMatch = rootView.findViewById(R.id.tvGameScoreMatch);

        rlMatchLayout = rootView.findViewById(R.id.rlMatchLayout);
        rlMatchOptions = rootView.findViewById(R.id.rlMatchOptions);
        btnNextMatch = rootView.findViewById(R.id.btnNextWordMatch);
        btnStartMatch = rootView.findViewById(R.id.btnStartMatch);
        btnFinishMatch = rootView.findViewById(R.id.btnFinishMatch);
        btnHelp = rootView.findViewById(R.id.btnHelpMatch);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMatchHelp();
            }
        });
        shareButtonMatch = rootView.findViewById(R.id.shareQuizMatch);

        // After Finish, Next takes two taps. The first (isSolved false) puts every meaning in its
        // correct row and relabels the button. The second returns to the start panel, arms the
        // share button with the round's score and restores the label for the next round.
        btnNextMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSolved) {
                    showQuizOption(true);
                    btnNextMatch.setText("Solve");
                    setShareContent();
                    tvGameScoreMatch.setText("Score: " + totalScore);
                } else {
                    solveMatch();
                    isSolved = true;
                    btnNextMatch.setText("Close");
                }
            }
        });


        btnStartMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQuizOption(false);
                setupMatchTest();
            }
        });

        btnFinishMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endGame();
            }
        });

        // The view starts in the options panel with no score shown and nothing to share; the game
        // layout appears only after Start.
        showQuizOption(true);
        tvGameScoreMatch.setText("");
        shareButtonMatch.setVisibility(View.GONE);
        return rootView;
    }

    private void showMatchHelp() {
        String helpMessage = "Match the meaning with the words. You can place the meaning beside the suitable word. Target a word, find the meaning, tap on it and tap on the desired place. You can lock the meaning with the word. After locking you can not move it.";

        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogThemeMaterial)
                .setMessage(helpMessage)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }
                ).create();
        dialog.show();
    }

    /**
     * Points the meaning adapter at the same list the word adapter shows, so row i's meaning
     * becomes word i's meaning. select and lock keep a valid size because both lists hold the same
     * ten entries.
     */
    private void solveMatch() {
        matchMeaningAdapter.mOptions = currentList;
        matchMeaningAdapter.notifyDataSetChanged();
    }

    /**
     * Stops tap handling, swaps the Finish button for Next and scores the current arrangement.
     * Finish is hidden afterwards, so each round is scored once.
     */
    private void endGame() {
        timerStop();
        btnNextMatch.setVisibility(View.VISIBLE);
        btnFinishMatch.setVisibility(View.GONE);
        calculateScore();
    }

    /**
     * Row i counts as correct when the meaning at position i of the meaning list equals word i's
     * meaning, compared as strings. Example: if rows 0 to 6 line up and rows 7 to 9 do not,
     * totalScore rises by 7 and rows 7 to 9 are marked wrong, which the word adapter draws in dark
     * red. totalScore is added to, not set, so it relies on setupMatchTest having zeroed it.
     */
    private void calculateScore() {
        for (int i = 0; i < MatchWordsAdapter.mOptions.size(); i++) {
            if (MatchWordsAdapter.mOptions.get(i).getMeaning().equals(matchMeaningAdapter.mOptions.get(i).getMeaning())) {
                totalScore++;
                MatchWordsAdapter.correct[i] = true;
            } else {
                MatchWordsAdapter.correct[i] = false;
            }
            matchWordAdapter.notifyDataSetChanged();
        }
        makeToast("Total Score: " + totalScore);
    }

    /**
     * The timer keeps no time; it only raises or lowers timerRunning.
     */
    private void timerStart() {
        timerRunning = true;
    }

    private void timerStop() {
        timerRunning = false;
    }

    boolean firstIsTouched = false, secondIsTouched = false;

    // Scrolling the word list drags the meaning list along
    SelfScrolListener firstOSL = new SelfScrolListener(){
        @Override
        public void onScrolled(@NonNull RecyclerView recycler, int dx, int dy) {
            super.onScrolled(recycler, dx, dy);
            // Scroll events count only once this list has been touched, and the first list to
            // scroll while nobody owns the scroll claims it. Forwarding dy through scrollBy makes
            // the meaning list fire its own onScrolled. Because viewIsScrolling is then 0, the
            // meaning list does not scroll the word list back, so the two lists never bounce
            // events between each other.
            if(firstIsTouched) {
                if(viewIsScrolling==-1)
                    viewIsScrolling=0;
                if (viewIsScrolling == 0) {
                    recyclerMatchMeaning.scrollBy(dx, dy);
                }
            }
        }
    };

    // Scrolling the meaning list drags the word list along
    SelfScrolListener secondOSL = new SelfScrolListener(){
        @Override
        public void onScrolled(@NonNull RecyclerView recycler, int dx, int dy) {
            super.onScrolled(recycler, dx, dy);
            // Mirror of the word-list listener, using owner value 1.
            if (secondIsTouched) {
                if(viewIsScrolling==-1)
                    viewIsScrolling=1;
                if (viewIsScrolling == 1) {
                    recyclerMatchWord.scrollBy(dx, dy);
                }
            }
        }
    };

    /**
     * Base of both scroll listeners: whichever list reports state 0, RecyclerView's idle state,
     * releases ownership so the next scroll from either list can claim it.
     */
    public class SelfScrolListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrollStateChanged(RecyclerView recycler, int newState) {
            super.onScrollStateChanged(recycler, newState);
            if(newState==0) {
                viewIsScrolling = -1;
            }
        }
    }

    /**
     * The words keep the drawn order and define the answer, while the meaning adapter gets a
     * shuffled copy. Swaps therefore reorder only that copy, and currentList stays the key. A
     * shuffle may leave some meanings already in their correct rows.
     */
    private void setupMatchTest() {

        currentList = new ArrayList<>(getTenwords());

        setWords(currentList);

        ArrayList<Dictionary> shuffledSet = new ArrayList<>(currentList);
        Collections.shuffle(shuffledSet);
        setMeanings(shuffledSet);
        totalScore = 0;
        isSolved = false;
        timerStart();
        btnNextMatch.setVisibility(View.GONE);
        btnFinishMatch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Pairs with getDefaultInstance in onCreateView, so each created view opens and closes one
     * Realm instance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

    /**
     * Each call builds a new adapter, which also replaces the static mOptions and correct of
     * MatchWordsAdapter that calculateScore reads.
     */
    private void setWords(ArrayList<Dictionary> currentList) {
        Log.d("listsize", "" + currentList.size());

        matchWordAdapter = new MatchWordsAdapter(getActivity(), currentList);

        recyclerMatchWord.setAdapter(matchWordAdapter);

    }

    private void setMeanings(ArrayList<Dictionary> currentList) {
        matchMeaningAdapter = new MatchMeaningAdapter(getActivity(), currentList);
        recyclerMatchMeaning.setAdapter(matchMeaningAdapter);

        // Taps act only while a round runs. A card tap toggles that row's selection unless the row
        // is locked, and once two rows are selected their meanings and lock flags are swapped and
        // the selection cleared. Example: selecting row 2 then row 5 exchanges those two meanings.
        // A lock-button tap toggles the row's lock flag.
        matchMeaningAdapter.setOnItemClickListener(new MatchMeaningAdapter.OnMeanigMatchClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (timerRunning) {
                    if (v.getId() == R.id.cardOptionMatchMeaning) {
                        if (matchMeaningAdapter.lock.get(position))
                            return;
                        matchMeaningAdapter.select[position] = !matchMeaningAdapter.select[position];
                        matchMeaningAdapter.notifyItemChanged(position);
                        if (matchMeaningAdapter.getCountSelectedItem() == 2) {
                            // Wrapping the Boolean array in a list lets indexOf and lastIndexOf
                            // find the first and last selected rows; with exactly two selected,
                            // these are the rows to swap.
                            ArrayList<Boolean> selectBool = new ArrayList<>(Arrays.asList(matchMeaningAdapter.select));
                            int index1 = selectBool.indexOf(true);
                            int index2 = selectBool.lastIndexOf(true);
                            Log.d("index", index1 + "     " + index2);
                            Collections.swap(matchMeaningAdapter.mOptions, index1, index2);
                            // Swapping the lock flags keeps each flag with its meaning. A row
                            // locked after it was selected still takes part in the swap, and its
                            // lock moves with it.
                            Collections.swap(matchMeaningAdapter.lock, index1, index2);
                            matchMeaningAdapter.clearSelection();
                        }
                    } else if (v.getId() == R.id.ibLock) {
                        if (matchMeaningAdapter.lock.get(position)) {
                            matchMeaningAdapter.lock.set(position, false);
                        } else {
                            matchMeaningAdapter.lock.set(position, true);
                        }
                        matchMeaningAdapter.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    private void makeToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * true shows the start panel and hides the game; false does the reverse.
     */
    private void showQuizOption(Boolean isOptionVisible) {
        if (isOptionVisible) {
            rlMatchOptions.setVisibility(View.VISIBLE);
            rlMatchLayout.setVisibility(View.GONE);
        } else {
            rlMatchOptions.setVisibility(View.GONE);
            rlMatchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws random entries from those whose "tags.g" field is not empty, keeping only distinct ids
     * whose meanings are at most 70 characters, until ten are kept. Rejected draws simply loop
     * again, and the loop has no other exit. With an empty result, nextInt(0) throws
     * IllegalArgumentException.
     */
    private ArrayList<Dictionary> getTenwords() {

        RealmResults<Dictionary> dictionary = realm.where(Dictionary.class).isNotEmpty("tags.g").findAll();
        ArrayList<Integer> selectedID = new ArrayList<>();

        ArrayList<Dictionary> selectedWord = new ArrayList<>();
        int count = dictionary.size();
        while (selectedWord.size() < 10) {
            Dictionary cursor = dictionary.get(new Random().nextInt(count));

            if (cursor != null
                    && !selectedID.contains(cursor.getId())
                    && cursor.getMeaning().length() <= 70
                    ) {
                Log.d(TAG, "3 meaning : found one");
                selectedID.add(cursor.getId());
                selectedWord.add(cursor);
            } else {
                Log.d(TAG, "3 meaning Looking for next");
            }
        }
        return selectedWord;
    }

    /**
     * Adapter for the meaning column. select marks the rows highlighted for the pending swap and
     * lock marks rows the player has fixed. Both are indexed by position and must stay in step
     * with mOptions.
     */
    public static class MatchMeaningAdapter extends RecyclerView.Adapter<MatchMeaningAdapter.CardViewHolder> {

        Boolean[] select;
        ArrayList<Boolean> lock;
        ArrayList<Dictionary> mOptions;
        Context context;

        public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cardView;
            TextView textView;
            ImageButton ibLock;
            RelativeLayout rlselect;

            public CardViewHolder(View view) {
                super(view);
                cardView = view.findViewById(R.id.cardOptionMatchMeaning);
                textView = view.findViewById(R.id.tvMeaningMatch);
                ibLock = view.findViewById(R.id.ibLock);
                rlselect = view.findViewById(R.id.rlselect);
                cardView.setOnClickListener(this);
                ibLock.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Card taps and lock-button taps are reported with the same position, and the
                // listener tells them apart by view id.
                listener.onItemClick(v, getLayoutPosition());
            }
        }

        public interface OnMeanigMatchClickListener {
            void onItemClick(View v, int pos);
        }

        MatchMeaningAdapter(Context context, ArrayList<Dictionary> itemslist) {
            mOptions = itemslist;
            this.context = context;
            select = new Boolean[itemslist.size()];
            Arrays.fill(select, false);
            // The new ArrayList copies the all-false values, so every row starts unlocked and
            // later changes to lock leave select untouched.
            lock = new ArrayList<>(Arrays.asList(select));
        }


        /**
         * All rows are refreshed because the previously selected rows may be anywhere in the list.
         */
        private void clearSelection() {
            // Update the RecyclerView items

            Arrays.fill(select, false);
            notifyDataSetChanged();
        }

        private int getCountSelectedItem() {
            int counter = 0;

            for (Boolean aSelect : select) {
                if (aSelect) counter = counter + 1;
            }
            return counter;
        }

        public OnMeanigMatchClickListener listener;

        public void setOnItemClickListener(OnMeanigMatchClickListener listener) {
            this.listener = listener;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_meaning_match, parent, false);
            return new CardViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            holder.textView.setText(mOptions.get(position).getMeaning());

            // Selected rows get a BurlyWood background, and locked rows show the enabled lock
            // icon.
            if (select[position]) {
                holder.rlselect.setBackgroundColor(context.getResources().getColor(R.color.BurlyWood));
            } else {
                holder.rlselect.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
            if (lock.get(position)) {
                holder.ibLock.setImageResource(R.drawable.lock_enabled);
            } else {
                holder.ibLock.setImageResource(R.drawable.lock_disabled);
            }
        }


        @Override
        public int getItemCount() {
            return mOptions.size();
        }

    }

    /**
     * Adapter for the word column. correct and mOptions are static, so they belong to the class,
     * not the instance: each new adapter overwrites them, and calculateScore reads them without a
     * reference to any adapter.
     */
    public static class MatchWordsAdapter extends RecyclerView.Adapter<MatchWordsAdapter.CardViewHolder> {

        static Boolean[] correct;
        Context context;

        static ArrayList<Dictionary> mOptions;

        public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cardView;
            TextView textView;
            LinearLayout ll_card_right_wrong;

            public CardViewHolder(View view) {
                super(view);
                // The word card layout reuses the meaning card's view ids.
                cardView = view.findViewById(R.id.cardOptionMatchMeaning);
                textView = view.findViewById(R.id.tvMeaningMatch);
                ll_card_right_wrong = view.findViewById(R.id.ll_card_right_wrong);
                cardView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, getLayoutPosition());
                }
            }
        }

        public interface OnWordMatchClickListener {
            void onItemClick(View v, int pos);
        }

        MatchWordsAdapter(Context context, ArrayList<Dictionary> itemslist) {
            mOptions = itemslist;
            this.context = context;
            correct = new Boolean[itemslist.size()];
            // Every row starts as correct, so no row is drawn red before scoring.
            Arrays.fill(correct, true);
            Log.d("Word", "on create");
        }

        public OnWordMatchClickListener listener;

        public void setOnItemClickListener(OnWordMatchClickListener listener) {
            this.listener = listener;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_word_match, parent, false);
            return new CardViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            holder.textView.setText(mOptions.get(position).getWord());
            Log.d("Word", "on bind " + position);
            if (correct[position]){
                holder.ll_card_right_wrong.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }else{
                holder.ll_card_right_wrong.setBackgroundColor(context.getResources().getColor(R.color.DarkRed));
            }
        }

        @Override
        public int getItemCount() {

            return mOptions.size();
        }

    }

    /**
     * Builds a link share whose quote carries the round's totalScore, then shows the share button;
     * it runs when the player closes a solved round.
     */
    private void setShareContent() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.brisarex.wordbank"))
                .setQuote("Yahoo!!! I have scored " + totalScore + " in the Table Match this week.\nBeat me if you can!")
                .build();

        shareButtonMatch.setShareContent(content);
        shareButtonMatch.setVisibility(View.VISIBLE);
    }

}
