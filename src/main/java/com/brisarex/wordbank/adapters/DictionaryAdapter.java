/*
 * Binds a list of WordInfo entries to dictionary cards in a RecyclerView, one card per list
 * element. onCreateViewHolder inflates item_dictionary, the CardViewHolder looks up its views
 * once, and onBindViewHolder then fills them from the entry at the given position, hiding fields
 * that are empty. Each card's add button forwards its clicks to the single listener stored through
 * setOnItemClickListener. onClick calls that listener without a null check, so it has to be set
 * before any card can be clicked.
 */
package com.brisarex.wordbank.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brisarex.wordbank.Additional.WordInfo;
import com.brisarex.wordbank.Functions;
import com.brisarex.wordbank.R;

import java.util.ArrayList;

public class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.CardViewHolder> {

    /**
     * Same list object the caller passed in, not a copy; getItemCount and onBindViewHolder read it
     * directly.
     */
    private ArrayList<WordInfo> mData;
    public OnItemClickListener listener;
    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setOnItemClickListener(OnItemClickListener listener){ this.listener = listener ; }


    /**
     * view is the clicked button and position is the holder's layout position at click time.
     */
    public static interface OnItemClickListener{
        void onItemClick(View view, int position);
    }



    //Constructor
    public DictionaryAdapter(Context context, ArrayList<WordInfo> arrList) {
        // The context argument is neither stored nor used.
        mData = arrList;
    }


    //create new views
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //create a view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dictionary, parent,false); // Don't attach to the parent right away

        //set the ViewHolder
        return new CardViewHolder(view);
    }

    //replace view's contents
    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {

        holder.setIsRecyclable(true); //Allows RecyclerView to recycle this row

        //get the WordInfo at this position and populate the card data
        WordInfo wordInfo = mData.get(position);

        //Part's of speech
        if (wordInfo.partsOfSpeech.equals("")) {
            // An empty part of speech still shows the row, with fixed text, whereas the fields
            // below are hidden when empty.
            holder.tv_card_partsOfSpeech.setText("Not defined");
        }else{
            holder.tv_card_partsOfSpeech.setText(wordInfo.partsOfSpeech);
        }

        // Meaning
        if (wordInfo.meaning.equals(""))
            holder.tv_card_meaning.setVisibility(View.GONE);
        else{
            // Visibility is set back explicitly because a recycled holder may have been hidden for
            // an earlier entry with no meaning.
            holder.tv_card_meaning.setVisibility(View.VISIBLE);
            // For example, meaning "happy" builds "<b>Meaning</b>: happy", which is passed to
            // Functions.fromHtml.
            holder.tv_card_meaning.setText(Functions.fromHtml("<b>Meaning</b>: " + wordInfo.meaning));}

        // Example sentence
        if (wordInfo.exampleSentence.equals(""))
            holder.tv_card_exampleSentence.setVisibility(View.GONE);
        else{
            holder.tv_card_exampleSentence.setVisibility(View.VISIBLE);
            // Same pattern as the meaning: a bold label followed by the sentence.
            holder.tv_card_exampleSentence.setText(Functions.fromHtml("<b>Sentence</b>: " + wordInfo.exampleSentence));}

        // Synonyms

        if (wordInfo.synonyms.equals(""))
            holder.tv_card_synonyms.setVisibility(View.GONE);
        else{
            holder.tv_card_synonyms.setVisibility(View.VISIBLE);
            // Same pattern again, with the "Synonyms" label.
            holder.tv_card_synonyms.setText(Functions.fromHtml("<b>Synonyms</b>: " + wordInfo.synonyms) );}




    }
    //returns total number of views
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ImageButton ib_add;
        public TextView tv_card_partsOfSpeech;
        public TextView tv_card_meaning;
        public TextView tv_card_exampleSentence;
        public TextView tv_card_synonyms;


        //vh represents the each resources in each row
        public CardViewHolder(View v) {
            super(v);

            //define the elements
            ib_add = v.findViewById(R.id.ibAddToMyList);
            tv_card_partsOfSpeech = v.findViewById(R.id.tvPartsofspeechDic);
            tv_card_meaning = v.findViewById(R.id.tvMeaning);
            tv_card_exampleSentence = v.findViewById(R.id.tvExampleSentence);
            tv_card_synonyms = v.findViewById(R.id.tvSynonym);

            // Only the add button is wired up, so taps elsewhere on the card are not reported.
            ib_add.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it reflects where the row sits now.
            listener.onItemClick(view, getLayoutPosition());
        }
    }
}
