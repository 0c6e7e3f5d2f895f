/*
 * Runs a timed multiple-choice vocabulary quiz over the Realm words that have a non-empty tags.g
 * list. Start resets the score and wrong count, then calls setupQuestion. setupQuestion picks a
 * word not yet asked, gathers up to three other meanings of the same part of speech, shuffles them
 * with the correct meaning and starts a 25-second countdown. A click on an option, or the timeout,
 * ends the round: it clears timerRunning and marks cells in the adapter's indicate array, after
 * which Next may set up another round. Five wrong answers or timeouts hide Next, and Finish shows
 * the score and fills the share button.
 */
package com.brisarex.wordbank;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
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
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class QuizTestFragment extends Fragment {

    /**
     * Opened in onCreateView and closed in onDestroyView; both word queries run on it.
     */
    Realm realm;
    SessionManager session;

    RelativeLayout rlQuizOptions,rlQuizLayout;
    RecyclerView recyclerView;
    QuizOptionAdapter quizOptionAdapter;
    ProgressBar progressBar;
    MaterialButton btnNext,btnStart,btnFinish;
    TextView tvAttempt,tvScore,tvWord,tvGameScore;
    Dictionary currentWord;
    CountDownTimer timer;
    ShareDialog shareDialog;
    ShareButton shareButton;


    /**
     * Length of each round's countdown in milliseconds, and also the denominator of the progress
     * percentage.
     */
    final long TIMEOUT = 25000;
    /**
     * Wrong answers and timeouts both count toward this limit, and reaching it ends the game.
     */
    final int maxAttempt = 5;
    String TAG = QuizTestFragment.class.getSimpleName();
    /**
     * True only while a round's countdown is live. Score and wrong-count changes happen only while
     * it is set, so a round counts once, and Next works only while it is false.
     */
    Boolean timerRunning = false;
    /**
     * Reset by Start, not by Finish, so the last game's score stays on screen until a new game
     * begins.
     */
    int totalScore = 0 , wrongAttempt = 0;
    /**
     * Ids of words already asked, kept across restarts of the quiz. getCurrentWord rejects these
     * ids, and clears them once every tagged word has been asked.
     */
    ArrayList<Integer> quizIds = new ArrayList<>();
    /**
     * Ids of words already used as wrong options of the current round, so its three are different
     * words.
     */
    ArrayList<Integer> quizOptionIds = new ArrayList<>();

    public QuizTestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quiz_test, container, false);

        // initialize realm database
        realm = Realm.getDefaultInstance();

        // initialize Session manager
        session = new SessionManager(getActivity());

        shareDialog = new ShareDialog(this);


        // initialize variables with view element.
        rlQuizLayout = view.findViewById(R.id.rlQuizLayout);
        rlQuizOptions = view.findViewById(R.id.rlQuizOptions);
        btnNext = view.findViewById(R.id.btnNextWord);
        btnStart = view.findViewById(R.id.btnStartQuiz);
        progressBar = view.findViewById(R.id.progressBar1);
        shareButton = view.findViewById(R.id.shareQuiz);
        btnFinish=view.findViewById(R.id.btnFinish);
        tvGameScore=view.findViewById(R.id.tvGameScore);
        tvScore = view.findViewById(R.id.tvScore);
        tvAttempt = view.findViewById(R.id.tvAttempt);
        tvWord = view.findViewById(R.id.tvWordQuiz);
        recyclerView = view.findViewById(R.id.recyclerOptionQuiz);

        // Setup Recycler view.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //When press the start Quiz
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // quizIds is left as it is, so a new game keeps skipping words asked in earlier
                // games until the pool is used up.
                timerRunning = false;
                totalScore = 0;
                wrongAttempt = 0;
                showQuizOption(false);
                setupQuestion();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while a round is running, so Next cannot skip an unanswered word.
                if(!timerRunning)
                    setupQuestion();
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gamefinished();
            }
        });



        // The fragment begins on the start screen, with no score text and no share button until a
        // game is finished.
        showQuizOption(true);
        tvGameScore.setText("");
        shareButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    private void makeToast(String text){
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Switches between the start screen and the quiz screen; exactly one of the two is visible.
     */
    private void showQuizOption(Boolean show){
        if(show){
            rlQuizOptions.setVisibility(View.VISIBLE);
            rlQuizLayout.setVisibility(View.GONE);
        }else{
            rlQuizOptions.setVisibility(View.GONE);
            rlQuizLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupQuestion(){
        // Must run before getThreeUniqueOption, which reads currentWord's part of speech and id.
        currentWord = getCurrentWord();
        Log.d(TAG, "found current "+currentWord.getWord());

        tvWord.setText(currentWord.getWord());
        tvAttempt.setText("Wrong\n"+wrongAttempt+"/"+maxAttempt);
        tvScore.setText("Score\n"+totalScore);

        String correctMeaning = currentWord.getMeaning();
        final ArrayList<String> options = getThreeUniqueOption();
        Log.d(TAG, "found 3 option "+options.size());
        // With a full pool this makes four options; with fewer same-part-of-speech words, it makes
        // fewer.
        options.add(correctMeaning);

        // Shuffled so the correct meaning's position varies; that position is later found with
        // indexOf on this same list.
        Collections.shuffle(options);

        // The previous round's timer is stopped, so it cannot close this round.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(TIMEOUT, 100) {

            public void onTick(long millisUntilFinished) {
                // Elapsed share as a percentage, with the multiplication done before the division
                // to keep integer precision; e.g. 20000 ms left gives (5000*100)/25000 = 20.
                int progress = (int) (((TIMEOUT - millisUntilFinished) * 100) / TIMEOUT);
                progressBar.setProgress(progress);
            }

            public void onFinish() {
                // A timeout counts as a wrong answer only if no option was chosen; a cancelled
                // CountDownTimer never reaches onFinish.
                if(timerRunning){
                    wrongAttempt++;
                }
                timerRunning = false;
                // Reveals the correct option in green once the time runs out.
                quizOptionAdapter.indicate[options.indexOf(correctMeaning)] = 1;
                quizOptionAdapter.notifyDataSetChanged();
                tvAttempt.setText("Wrong\n"+wrongAttempt+"/"+maxAttempt);
                if(wrongAttempt >= maxAttempt){
                    gameEnd();
                }

            }
        };

        // The adapter is given this same options list, so a clicked position matches an index in
        // options.
        quizOptionAdapter = new QuizOptionAdapter(getActivity(),options);
        recyclerView.setAdapter(quizOptionAdapter);
        quizOptionAdapter.setOnItemClickListener(new QuizOptionAdapter.OnQuizItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //If found matching option as answer
                if(correctMeaning.equals(quizOptionAdapter.mOptions.get(position))){
                    // Clicks after the round has ended are ignored, so a round scores at most
                    // once.
                    if(timerRunning) {
                        quizOptionAdapter.indicate[options.indexOf(correctMeaning)] = 1;
                        quizOptionAdapter.notifyDataSetChanged();
                        totalScore++;
                        timerRunning = false;
                        tvScore.setText("Score\n"+totalScore);
                        // Cancelling stops onFinish from also counting a timeout for this round.
                        timer.cancel();
                    }
                }

                //If wrong answer selected.
                else{
                    if(timerRunning) {
                        quizOptionAdapter.indicate[options.indexOf(correctMeaning)] = 1;
                        // The wrong pick is shown in red beside the correct option in green.
                        quizOptionAdapter.indicate[position] = -1;
                        quizOptionAdapter.notifyDataSetChanged();
                        wrongAttempt++;
                        timerRunning = false;
                        tvAttempt.setText("Wrong\n"+wrongAttempt+"/"+maxAttempt);
                        timer.cancel();
                        if (wrongAttempt >= maxAttempt) {
                            gameEnd();
                        }
                    }
                }

            }
        });

        progressBar.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.VISIBLE);
        // Set just before the countdown starts, so clicks count only while it runs.
        timerRunning = true;
        progressBar.setProgress(0);
        timer.start();

    }

    /**
     * Hides Next so no further round can begin; the score is shown only after Finish is pressed.
     */
    private void gameEnd(){
        btnNext.setVisibility(View.GONE);
        timerRunning = false;
    }

    private void gamefinished(){
        showQuizOption(true);
        shareButton.setVisibility(View.VISIBLE);
        tvGameScore.setText("Score : "+totalScore);
        setShareContent();
    }
    /**
     * Builds the share post with the final score and makes the share button usable.
     */
    private void setShareContent(){
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.brisarex.wordbank"))
                .setQuote("Yahoo!!! I have scored "+totalScore+" in the vocabulary quiz.\nBeat me if you can!")
                .build();

        shareButton.setShareContent(shareLinkContent);
        shareButton.setVisibility(View.VISIBLE);
    }

    private Dictionary getCurrentWord(){
        RealmQuery<Dictionary> query = realm.where(Dictionary.class);
        // Only words whose tags.g list is non-empty take part in the quiz.
        query = query.isNotEmpty("tags.g");
        RealmResults<Dictionary> dicts = query.findAll();
        Dictionary dictionary = null;
        int count = dicts.size();
        // Once every tagged word has been asked, the history restarts; e.g. with 10 tagged words
        // and 10 stored ids, the list is cleared.
        if (quizIds.size() >= count) {
            quizIds.clear();
        }
        // Draws at random until an id not in quizIds comes up.
        do {
            dictionary = dicts.get(new Random().nextInt(count));
            Log.d(TAG, "Loop current word: "+dictionary.getWord());
            if (dictionary == null || quizIds.contains(dictionary.getId()))
                Log.d(TAG, "Previous current word: true");
        }while (dictionary == null || quizIds.contains(dictionary.getId()));

        Log.d(TAG, "Previous current word: false");
        Log.d(TAG, "Current word group = "+dictionary.getSource().toString());
        // Recorded so later rounds and later games skip this word.
        quizIds.add(dictionary.getId());
        return dictionary;
    }
    /**
     * Draws 3 meanings of different words other than the current one, fewer if the
     * same-part-of-speech pool is smaller.
     */
    private ArrayList<String> getThreeUniqueOption(){
        RealmQuery<Dictionary> query = realm.where(Dictionary.class);
        query.isNotEmpty("tags.g");
        query.equalTo("partsofspeech",currentWord.getPartsofspeech(), Case.INSENSITIVE);
        // Excludes the asked word so its own meaning is not offered as a wrong option.
        query.notEqualTo("id", currentWord.getId());
        RealmResults<Dictionary> dicts = query.findAll();
        Dictionary dictionary = null;
        ArrayList<String> threeOptions = new ArrayList<>();
        // Reset for each round, since only the current round's options need to differ.
        quizOptionIds.clear();

        // Bounding by the pool size lets the loop end when fewer than three candidates exist; e.g.
        // a pool of 2 yields 2 options.
        while(threeOptions.size()<Math.min(3, dicts.size()))
        {
            dictionary = dicts.get(new Random().nextInt(dicts.size()));
            // A word already drawn for this round is skipped and another draw is made.
            if(dictionary==null || quizOptionIds.contains(dictionary.getId())){
                Log.d(TAG, "3 meaning Looking for next");
                continue;
            }
            Log.d(TAG, "3 meaning : found one");
            Log.d(TAG, "groups = "+dictionary.getSource().toString());
            quizOptionIds.add(dictionary.getId());
            threeOptions.add(dictionary.getMeaning());
        }
        return threeOptions;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its callbacks no longer update this fragment's views, and
        // releases the Realm opened in onCreateView.
        if (timer != null) {
            timer.cancel();
        }
        realm.close();
    }

    /**
     * Shows the option strings as cards and colours each card by its indicate value.
     */
    public static class QuizOptionAdapter extends RecyclerView.Adapter<QuizOptionAdapter.CardViewHolder> {

        static ArrayList<String> mOptions;
        public OnQuizItemClickListener listener;
        Context context;
        /**
         * Runs parallel to mOptions: 1 marks the correct option, -1 a wrong pick and 0 no mark.
         */
        static int[] indicate;

        QuizOptionAdapter(Context context,ArrayList<String> dataSet) {
            mOptions = dataSet;
            this.context=context;
            // Sized from the options so every position has a mark, and every mark starts at 0.
            indicate = new int[mOptions.size()];
            Arrays.fill(indicate,0);
        }

        public void setOnItemClickListener(OnQuizItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public QuizOptionAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_quiz, parent, false);
            return new QuizOptionAdapter.CardViewHolder(v);
        }

        @Override
        public void onBindViewHolder(QuizOptionAdapter.CardViewHolder holder, int position) {
            holder.textView.setText(mOptions.get(position));
            // A mark of 0 leaves the card's background as it is.
            if(indicate[position]==1)
                holder.ll_card_right_wrong.setBackgroundColor(context.getResources().getColor(R.color.DarkGreen));
            else if(indicate[position]==-1)
                holder.ll_card_right_wrong.setBackgroundColor(context.getResources().getColor(R.color.DarkRed));

        }

        @Override
        public int getItemCount() {
            return mOptions.size();
        }

        public interface OnQuizItemClickListener{
            public void onItemClick(View view, int position);
        }

        public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView cardView;
            TextView textView;
            LinearLayout ll_card_right_wrong;

            public CardViewHolder(View v) {
                super(v);
                cardView = v.findViewById(R.id.cardOptionQuiz);
                textView = v.findViewById(R.id.tvItemOption);
                ll_card_right_wrong = v.findViewById(R.id.ll_card_right_wrong);
                cardView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Reports the card's current layout position to the fragment's listener.
                listener.onItemClick(view, getLayoutPosition());
            }
        }

    }
}
