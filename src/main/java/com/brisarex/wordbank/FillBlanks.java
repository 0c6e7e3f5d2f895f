/*
 * Runs a timed fill-in-the-blank quiz in which a stored sentence is shown with its word blanked
 * out, and that word is offered among up to three other words of the same part of speech. The
 * start button resets the counters and calls setupQuestion. That method draws the word through
 * getCurrentWord and the wrong options through getThreeUniqueOption, then builds a fresh
 * FillOptionAdapter and starts a 40-second CountDownTimer. The shared flag timerRunning marks
 * whether the current question is still open. The option click handler and onFinish both check it,
 * so each question is scored once, and the next button works only when it is false. Reaching five
 * misses hides the next button, and finish shows the score and fills the share button.
 */
package com.brisarex.wordbank;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.button.MaterialButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.brisarex.wordbank.Additional.Dictionary;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

public class FillBlanks extends Fragment {

    final String FILL = "fill";
    /**
     * Milliseconds, as CountDownTimer expects, so each question lasts 40 seconds; onTick also
     * divides by it to get the progress percentage.
     */
    final long TIMEOUT = 40000;
    /**
     * Wrong taps and timeouts both count toward this limit; once wrongAttempt reaches it, gameEnd
     * runs.
     */
    final int maxAttempt = 5;
    TextView tvAttemptFill;
    TextView tvScoreFill;
    TextView tvWordFill;
    MaterialButton btnNextFill;
    RelativeLayout rlQuizLayoutFill;
    RelativeLayout rlQuizOptionsFill;
    MaterialButton btnStartFill;
    RecyclerView recyclerViewFill;
    ProgressBar progressBarFill;
    TextView tvGameScoreFill;
    MaterialButton btnFinishFill;
    ShareDialog shareDialog;
    ShareButton shareButtonFill;
    SessionManager session;
    Realm realm;
    FillOptionAdapter quizOptionAdapter;
    String TAG = "FillTestFragment";
    /**
     * True from timer.start() until the question is answered or times out; scoring, miss counting
     * and the next button all depend on it.
     */
    Boolean timerRunning = false;
    Dictionary currentSentence;
    /**
     * Only the latest question's timer is kept here; it is replaced per question and cancelled in
     * onDestroyView.
     */
    CountDownTimer timer;
    /**
     * Only the start button resets this, so pressing finish after a game has ended still reports
     * that game's score.
     */
    int totalScore = 0;
    int wrongAttempt = 0;
    /**
     * Ids of words already used as questions. The list is cleared only once every qualifying word
     * has been asked, so until then each word is asked at most once, even across games.
     */
    ArrayList<Integer> quizIdsFill = new ArrayList<>();
    /**
     * Ids of words already used as wrong options of the current question, so its three are
     * different words.
     */
    ArrayList<Integer> quizOptionIdsFill = new ArrayList<>();

    public FillBlanks() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fill_blanks, container, false);
        // Opened with the view and closed in onDestroyView, so queries are valid only while the
        // view exists.
        realm = Realm.getDefaultInstance();
        session = new SessionManager(getActivity());
        shareDialog = new ShareDialog(this);
        rlQuizLayoutFill = rootView.findViewById(R.id.rlFillLayout);
        rlQuizOptionsFill = rootView.findViewById(R.id.rlQuizOptionsFill);
        btnNextFill = rootView.findViewById(R.id.btnNextWordFill);
        btnStartFill = rootView.findViewById(R.id.btnStartFill);
        progressBarFill = rootView.findViewById(R.id.progressBarFill);
        shareButtonFill = rootView.findViewById(R.id.shareFill);
        btnFinishFill = rootView.findViewById(R.id.btnFinishFill);
        tvGameScoreFill = rootView.findViewById(R.id.tvGameScoreFill);
        tvScoreFill = rootView.findViewById(R.id.tvScoreFill);
        tvAttemptFill = rootView.findViewById(R.id.tvAttemptFill);
        tvWordFill = rootView.findViewById(R.id.tvWordFill);
        recyclerViewFill = rootView.findViewById(R.id.recyclerOptionFill);
        recyclerViewFill.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewFill.setLayoutManager(mLayoutManager);
        // Resets score and misses and swaps from the start screen to the quiz layout before asking
        // the first question.
        btnStartFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerRunning = false;
                totalScore = 0;
                wrongAttempt = 0;
                showQuizOption(false);
                setupQuestion();
            }
        });

        // Ignored while a question is open, so a question cannot be skipped before it is answered
        // or timed out.
        btnNextFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timerRunning) {
                    setupQuestion();
                }
            }
        });
        // Usable at any point in the game; returns to the start screen and shows the current
        // score.
        btnFinishFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gamefinished();
            }
        });

        // Initial state: start screen visible, no score text, and the share button hidden until a
        // game is finished.
        showQuizOption(true);
        tvGameScoreFill.setText("");
        shareButtonFill.setVisibility(View.GONE);

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops later onTick and onFinish calls from touching the progress bar and
        // adapter after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
        realm.close();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void makeToast(String mess) {
        Toast.makeText(getActivity(), mess, Toast.LENGTH_SHORT).show();
    }

    /**
     * true shows the start screen and hides the quiz; false does the reverse.
     */
    private void showQuizOption(Boolean yes) {
        if (yes) {
            rlQuizOptionsFill.setVisibility(View.VISIBLE);
            rlQuizLayoutFill.setVisibility(View.GONE);
        } else {
            rlQuizOptionsFill.setVisibility(View.GONE);
            rlQuizLayoutFill.setVisibility(View.VISIBLE);
        }
    }

    private void setupQuestion() {
        currentSentence = getCurrentWord();
        String temp = " " + currentSentence.getWord() + " ";
        Log.d(TAG, "found current " + currentSentence.getSentence());

        String newSentence = currentSentence.getSentence().replaceAll(temp, " ________ ");
        // This second pass catches any other casing, e.g. a stored "apple" written as "Apple" in
        // the sentence.
        newSentence = newSentence.replaceAll("(?i)" + temp, " ________ ");
        tvWordFill.setText(newSentence);
        tvAttemptFill.setText("Wrong\n" + wrongAttempt + "/" + maxAttempt);
        tvScoreFill.setText("Score\n" + totalScore);
        final String correctWord = currentSentence.getWord();

        // Up to three wrong words plus the correct one, shuffled so the correct position varies;
        // with fewer matching words the list is shorter.
        ArrayList<String> options = getThreeUniqueOption();
        Log.d(TAG, "found 3 option " + options.size());
        options.add(correctWord);
        Collections.shuffle(options);
        // The previous question's timer is stopped, so it cannot close this question.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms; with 10000 ms left, the progress is (40000 - 10000) * 100 / 40000 =
        // 75.
        timer = new CountDownTimer(TIMEOUT, 100) {
            @Override
            public void onTick(long l) {
                int percent = (int) ((TIMEOUT - l) * 100 / TIMEOUT);
                progressBarFill.setProgress(percent);
            }

            @Override
            public void onFinish() {

                // A miss is counted only if the question was still open, so a timeout after an
                // answer cannot count twice.
                if (timerRunning)
                    wrongAttempt++;
                timerRunning = false;
                // On timeout, the correct option is revealed in green.
                quizOptionAdapter.indicate[options.indexOf(correctWord)] = 1;
                quizOptionAdapter.notifyDataSetChanged();
                tvAttemptFill.setText("Wrong\n" + wrongAttempt + "/" + maxAttempt);
                if (wrongAttempt >= maxAttempt) {
                    gameEnd();
                }
            }
        };

        // A fresh adapter per question resets indicate to all zeros, clearing the previous
        // question's colours.
        quizOptionAdapter = new FillOptionAdapter(getActivity(), options);
        recyclerViewFill.setAdapter(quizOptionAdapter);
        quizOptionAdapter.setOnItemClickListener(new FillOptionAdapter.OnQuizItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A correct tap marks the option green, scores a point, closes the question, and
                // cancels the timer so onFinish does not run.
                if (correctWord.equals(quizOptionAdapter.mOptions.get(position))) {
                    if (timerRunning) {
                        quizOptionAdapter.indicate[options.indexOf(correctWord)] = 1;
                        quizOptionAdapter.notifyDataSetChanged();
                        totalScore++;
                        timerRunning = false;
                        tvScoreFill.setText("Score\n" + totalScore);
                        timer.cancel();
                    }
                } else {
                    // A wrong tap shows the correct option in green and the tapped one in red,
                    // counts a miss, and ends the game on the fifth miss.
                    if (timerRunning) {
                        quizOptionAdapter.indicate[options.indexOf(correctWord)] = 1;
                        quizOptionAdapter.indicate[position] = -1;
                        quizOptionAdapter.notifyDataSetChanged();
                        wrongAttempt++;
                        timerRunning = false;
                        tvAttemptFill.setText("Wrong\n" + wrongAttempt + "/" + maxAttempt);
                        timer.cancel();
                        if (wrongAttempt >= maxAttempt) {
                            gameEnd();
                        }
                    }
                }
            }
        });


        progressBarFill.setVisibility(View.VISIBLE);
        btnNextFill.setVisibility(View.VISIBLE);
        // Set only after the adapter and its listener are in place; until now, taps on the new
        // options do nothing.
        timerRunning = true;
        progressBarFill.setProgress(0);
        timer.start();
    }

    /**
     * The last question's colours stay visible; with Next gone, only Finish moves on.
     */
    private void gameEnd() {
        btnNextFill.setVisibility(View.GONE);
        timerRunning = false;
    }

    /**
     * Returns to the start screen with the final score and prepares sharing.
     */
    private void gamefinished() {
        showQuizOption(true);
        tvGameScoreFill.setText("Score : " + totalScore);
        setShareContent();
    }

    /**
     * Builds a link share with the score in the quote; the share button appears only after a game
     * is finished.
     */
    private void setShareContent() {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.brisarex.wordbank"))
                .setQuote("Yahoo!!! I have scored " + totalScore + " in the Fill in the blank quiz this week.\nBeat me if you can!")
                .build();
        shareButtonFill.setShareContent(content);
        shareButtonFill.setVisibility(View.VISIBLE);
    }

    /**
     * Picks a random unused word whose sentence is at least 40 characters long and contains the
     * word with a space on each side, ignoring case. Once every word has been drawn without
     * finding one, all qualifying words have been asked and the asked ids are cleared. The loop
     * never ends if no word qualifies. nextInt throws when no word has a sentence.
     */
    private Dictionary getCurrentWord() {
        // Only words with a non-empty sentence are candidates; their count is the bound passed to
        // nextInt.
        RealmResults<Dictionary> words = realm.where(Dictionary.class)
                .isNotEmpty("sentence").findAll();
        Dictionary word;
        int size = words.size();
        // Collects the distinct ids tried in this call; when it reaches size, every candidate has
        // been tried.
        HashSet<Integer> drawn = new HashSet<>();
        while (true) {
            if (drawn.size() == size) {
                quizIdsFill.clear();
                drawn.clear();
            }
            // Draws with repeats allowed; only new ids grow drawn, so the reset above waits until
            // every candidate has been seen.
            word = words.get(new Random().nextInt(size));

            if (word != null) {
                drawn.add(word.getId());
                Log.d(TAG, "Loop current word: " + word.getWord());
                if (!quizIdsFill.contains(word.getId())) {
                    if (word.getSentence().length() >= 40) {
                        if (word.getSentence().toUpperCase().contains(" " + word.getWord().toUpperCase() + " ")) {
                            Log.d(TAG, "Previous current word: false");
                            quizIdsFill.add(word.getId());
                            break;
                        } else {
                            Log.d(TAG, "Not a valid word");
                        }
                    } else {
                        Log.d(TAG, "Not a valid word");
                    }
                } else {
                    Log.d(TAG, "Not a valid word");
                }
            }
        }
        return word;
    }

    /**
     * Picks three different words other than the correct one, with the same part of speech
     * (ignoring case) and a non-empty tags.g; fewer when fewer such words exist.
     */
    private ArrayList<String> getThreeUniqueOption() {

        RealmResults<Dictionary> meaning = realm.where(Dictionary.class)
                .isNotEmpty("tags.g")
                .notEqualTo("id", currentSentence.getId())
                .equalTo("partsofspeech", currentSentence.getPartsofspeech(), Case.INSENSITIVE).findAll();
        Dictionary word;
        int size = meaning.size();
        ArrayList<String> tempList = new ArrayList<>();
        // Cleared per question, so a word may be a wrong option again in later questions.
        quizOptionIdsFill.clear();
        // Math.min(3, size) ends the loop when fewer than three candidates exist; with size 0 it
        // never runs, so nextInt(0) is not reached.
        while (tempList.size() < Math.min(3, size)) {
            word = meaning.get(new Random().nextInt(size));
            if (word != null) {
                if (!quizOptionIdsFill.contains(word.getId())) {
                    Log.d(TAG, "3 meaning : found one");
                    quizOptionIdsFill.add(word.getId());
                    tempList.add(word.getWord());
                } else {
                    Log.d(TAG, "3 meaning Looking for next");
                }
            }
        }

        return tempList;
    }

    /**
     * Shows each option as a card, colours it by indicate and passes taps to the listener. Because
     * mOptions and indicate are static, building a new adapter replaces the list and marks that
     * every instance reads.
     */
    public static class FillOptionAdapter extends RecyclerView.Adapter<FillOptionAdapter.CardViewHolder> {
        static ArrayList<String> mOptions;
        public OnQuizItemClickListener listener;
        Context context;
        static int[] indicate; // 0 leave it / -1 wrong / 1 right

        FillOptionAdapter(Context context, ArrayList<String> options) {
            this.mOptions = options;
            this.context = context;
            // Sized to the options so a list position indexes both arrays; all start at 0, meaning
            // no colour.
            indicate = new int[options.size()];
            Arrays.fill(indicate, 0);
        }

        public void setOnItemClickListener(OnQuizItemClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_fill, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, final int position) {
            holder.textViewFill.setText(mOptions.get(position));

            // A value of 0 sets no background here, so the card keeps its layout colour.
            if (indicate[position] == 1) {
                holder.ll_card_right_wrong.setBackgroundColor(context.getResources().getColor(R.color.DarkGreen));
            } else if (indicate[position] == -1) {
                holder.ll_card_right_wrong.setBackgroundColor(context.getResources().getColor(R.color.DarkRed));
            }


        }

        @Override
        public int getItemCount() {
            return mOptions.size();
        }

        public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cardViewFill;
            TextView textViewFill;
            LinearLayout ll_card_right_wrong;

            public CardViewHolder(View itemView) {
                super(itemView);
                cardViewFill = itemView.findViewById(R.id.cardOptionFill);
                textViewFill = itemView.findViewById(R.id.tvItemOptionFill);
                ll_card_right_wrong = itemView.findViewById(R.id.ll_card_right_wrong);
                cardViewFill.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The layout position is what the fragment uses to index both mOptions and
                // indicate.
                listener.onItemClick(view, getLayoutPosition());
            }
        }

        public interface OnQuizItemClickListener {
            void onItemClick(View view, int position);
        }
    }

}
