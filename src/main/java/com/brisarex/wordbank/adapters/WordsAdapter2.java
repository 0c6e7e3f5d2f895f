/*
 * Shows a list of Word objects as cards, each with the word, a rating bar for its learning level
 * and a details section that expands. onCreateViewHolder inflates item_word, CardViewHolder caches
 * the views and wires up the clicks, and onBindViewHolder fills the views for each position.
 * Clicks on the speak button, the delete button and the card body, as well as rating changes made
 * by the user, all go to one OnItemClickListener, and the view passed tells the caller which
 * control fired. RatingTransaction and RatingSuccess reach the backing list through getData to
 * store a rating and then refresh the row.
 */
package com.brisarex.wordbank.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarex.wordbank.Additional.SimpleRatingBar;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.R;

import java.util.List;

public class WordsAdapter2 extends RecyclerView.Adapter<WordsAdapter2.CardViewHolder> {

    /**
     * Holds the caller's list by reference; both binding and the rating helpers index into it by
     * layout position.
     */
    private List<Word> mData;
    public OnItemClickListener listener;
    /**
     * Only one listener is kept, and setting a new one replaces the old.
     */
    public void setOnItemClickListener(OnItemClickListener listener){ this.listener = listener ; }


    public static interface OnItemClickListener{
        /**
         * rating carries the new level for rating-bar changes and 0 for button and card clicks.
         */
        void onItemClick(View view, int position, int rating);
    }

    //Constructor
    public WordsAdapter2(Context context, List<Word> arrList) {
        // The context argument is neither stored nor used.
        mData = arrList;
    }

    //package access to the backing list for the rating transaction helpers
    List<Word> getData() {
        // Returns the same list object, so any edit made through it changes what the adapter
        // shows.
        return mData;
    }


    //create new view
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //create a view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word, parent,false); // Don't attach to the parent right away

        //set the ViewHolder
        return new CardViewHolder(view);
    }

    //replace view's contents
    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {

        holder.setIsRecyclable(true); //Allows RecyclerView to recycle this row

        //get the Word details at this position and populate the card data
        Word currentWord = mData.get(position);

        //Word
        holder.tv_card_word.setText(currentWord.getWord());

        // Rating
        holder.simpleRatingBarCard.setRating(currentWord.getLearningLavel());
        // Appending "" turns the int into text, so level 4 is shown as "4".
        holder.tvCardLearningLevel.setText(currentWord.getLearningLavel()+"");

        //Details
        if (currentWord.isExpanded){
            // isExpanded is read directly as a field on every bind, so the card opens or closes
            // only after that flag changes and the row is re-bound.
            holder.ll_card_details.setVisibility(View.VISIBLE);//show
        }
        else{
            // The details have to be hidden explicitly, because a recycled holder may still show
            // them from an expanded word.
            holder.ll_card_details.setVisibility(View.GONE); //hide
        }

        //Part's of speech
        if (currentWord.getPartsOfSpeech().equals(""))
            holder.tv_card_partsOfSpeech.setVisibility(View.GONE);
        else {
            holder.tv_card_partsOfSpeech.setVisibility(View.VISIBLE);
            // For example, "noun" is shown as "(noun)".
            holder.tv_card_partsOfSpeech.setText("("+currentWord.getPartsOfSpeech()+")");}

        //Meaning
        if (currentWord.getMeaning().equals("")) {
            // The title is hidden together with the value so that no empty heading is left on the
            // card.
            holder.tv_card_meaning.setVisibility(View.GONE);
            holder.tv_card_meaning_Title.setVisibility(View.GONE);
        }else {
            // Both views are made visible again, since a recycled holder may have hidden them for
            // another word.
            holder.tv_card_meaning.setVisibility(View.VISIBLE);
            holder.tv_card_meaning_Title.setVisibility(View.VISIBLE);
            holder.tv_card_meaning.setText(currentWord.getMeaning());}

        // Example sentence
        if (currentWord.getExampleSentence().equals("")){
            // The same pattern as the meaning: the value and its title are hidden together, or
            // shown together.
            holder.tv_card_exampleSentence.setVisibility(View.GONE);
            holder.tv_card_exampleSentence_Title.setVisibility(View.GONE);
        }
        else {
            holder.tv_card_exampleSentence.setVisibility(View.VISIBLE);
            holder.tv_card_exampleSentence_Title.setVisibility(View.VISIBLE);
            holder.tv_card_exampleSentence.setText(currentWord.getExampleSentence());}

        // Mnemonics
        if (currentWord.getMnemonics().equals("")){
            // The same hide-or-show pair for mnemonics.
            holder.tv_card_mnemonics.setVisibility(View.GONE);
            holder.tv_card_mnemonics_Title.setVisibility(View.GONE);
        }
        else {
            holder.tv_card_mnemonics.setVisibility(View.VISIBLE);
            holder.tv_card_mnemonics_Title.setVisibility(View.VISIBLE);
            holder.tv_card_mnemonics.setText(currentWord.getMnemonics());}


        // Synonyms
        if (currentWord.getSynonyms().equals("")) {
            // The same hide-or-show pair for synonyms.
            holder.tv_card_synonyms.setVisibility(View.GONE);
            holder.tv_card_synonyms_Title.setVisibility(View.GONE);
        }
        else {
            holder.tv_card_synonyms.setVisibility(View.VISIBLE);
            holder.tv_card_synonyms_Title.setVisibility(View.VISIBLE);
            holder.tv_card_synonyms.setText(currentWord.getSynonyms());}

        // Antonyms
        if (currentWord.getAntonyms().equals("")) {
            // The same hide-or-show pair for antonyms.
            holder.tv_card_antonyms.setVisibility(View.GONE);
            holder.tv_card_antonyms_Title.setVisibility(View.GONE);
        }
        else {
            holder.tv_card_antonyms.setVisibility(View.VISIBLE);
            holder.tv_card_antonyms_Title.setVisibility(View.VISIBLE);
            holder.tv_card_antonyms.setText(currentWord.getAntonyms());}

        //Notes
        if (currentWord.getNotes().equals("")){
            // The same hide-or-show pair for notes, the last section of the card.
            holder.tv_card_note.setVisibility(View.GONE);
            holder.tv_card_note_Title.setVisibility(View.GONE);}
        else {
            holder.tv_card_note.setVisibility(View.VISIBLE);
            holder.tv_card_note_Title.setVisibility(View.VISIBLE);
            holder.tv_card_note.setText(currentWord.getNotes());}
    }
    //returns total items
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the card's views once per holder and routes every interaction to the adapter's
     * single listener.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_card_word;
        public LinearLayout llCard;
        public ImageButton speak;
        public TextView tv_card_partsOfSpeech;
        public TextView tv_card_meaning;
        public TextView tv_card_exampleSentence;
        public TextView tv_card_mnemonics;
        public TextView tv_card_synonyms;
        public TextView tv_card_antonyms;
        public TextView tv_card_note;
        public LinearLayout ll_card_details;
        public SimpleRatingBar simpleRatingBarCard;
        public TextView tvCardLearningLevel;
        public TextView tv_card_meaning_Title;
        public TextView tv_card_exampleSentence_Title;
        public TextView tv_card_mnemonics_Title;
        public TextView tv_card_synonyms_Title;
        public TextView tv_card_antonyms_Title;
        public TextView tv_card_note_Title;
        public ImageButton ib_card_delet;


        //vh represents the each resources in each row
        public CardViewHolder(View v) {
            super(v);

            //define the elements
            llCard = v.findViewById(R.id.llCard_words);
            speak = v.findViewById(R.id.ibSpeakList);
            tv_card_word = v.findViewById(R.id.tv_card_word);
            tv_card_partsOfSpeech = v.findViewById(R.id.tv_card_partsofspeech);
            // The resource ids are used exactly as they are declared in the layout.
            tv_card_meaning = v.findViewById(R.id.tv_card_neaning);
            tv_card_exampleSentence = v.findViewById(R.id.tv_card_example_sentence);
            tv_card_mnemonics = v.findViewById(R.id.tv_card_mnemonic);
            tv_card_synonyms = v.findViewById(R.id.tv_card_synonyms);
            tv_card_antonyms = v.findViewById(R.id.tv_card_antonyms);
            tv_card_note     = v.findViewById(R.id.tv_card_notes);
            ll_card_details = v.findViewById(R.id.ll_card_details);
            simpleRatingBarCard = v.findViewById(R.id.ratingBar);
            tvCardLearningLevel = v.findViewById(R.id.tvCardLearningLevel);
            tv_card_meaning_Title = v.findViewById(R.id.tv_card_neaning_Title);
            tv_card_exampleSentence_Title = v.findViewById(R.id.tv_card_example_sentence_Title);
            tv_card_mnemonics_Title = v.findViewById(R.id.tv_card_mnemonic_Title);
            tv_card_synonyms_Title = v.findViewById(R.id.tv_card_synonyms_Title);
            tv_card_antonyms_Title = v.findViewById(R.id.tv_card_antonyms_Title);
            tv_card_note_Title     = v.findViewById(R.id.tv_card_notes_Title);
            ib_card_delet = v.findViewById(R.id.ib_card_delet);

            // The speak and delete buttons share onClick, so the caller tells them apart by the
            // view it receives.
            speak.setOnClickListener(this);
            ib_card_delet.setOnClickListener(this);

            // Rating changes go to the same listener, with the rating cast to int.
            simpleRatingBarCard.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener()
            {
                @Override
                public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser)
                {if (fromUser) {
                    // The cast truncates the float, so 2.0 is passed as 2.
                    listener.onItemClick(simpleRatingBar, getLayoutPosition(), (int)rating);}
                }
            });

            // Clicks on the card body also reach the listener, through the same onClick as the
            // buttons.
            llCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The rating is passed as 0 because no rating applies to button or card clicks.
            listener.onItemClick(view, getLayoutPosition(), 0);
        }
    }
}
