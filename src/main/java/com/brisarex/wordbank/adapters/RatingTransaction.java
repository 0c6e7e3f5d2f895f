/*
 * A Realm transaction that stores a new learning level on the Word shown in a given WordsAdapter2
 * row, finding it by id.
 */
package com.brisarex.wordbank.adapters;

import com.brisarex.wordbank.Additional.Word;

import io.realm.Realm;

class RatingTransaction implements Realm.Transaction {

    final WordsAdapter2.CardViewHolder cardViewHolder;
    final WordsAdapter2 adapter;
    final float rating;

    RatingTransaction(WordsAdapter2.CardViewHolder cardViewHolder, WordsAdapter2 adapter, float rating) {
        this.cardViewHolder = cardViewHolder;
        this.adapter = adapter;
        this.rating = rating;
    }

    @Override
    public void execute(Realm realm) {

            // The id comes from the adapter's list at the holder's current layout position, and
            // findFirst returns the first stored Word with that id.
            Word word = realm.where(Word.class)
                    .equalTo("id", adapter.getData().get(cardViewHolder.getLayoutPosition()).getId())
                    .findFirst();

            // The cast truncates the float, so 4.0 is stored as 4.
            word.setLearningLavel((int) rating);
        }

}
