/*
 * Runs after a rating transaction has committed, copying the new learning level into the adapter's
 * in-memory Word at the holder's row and redrawing that row.
 */
package com.brisarex.wordbank.adapters;

import io.realm.Realm;

class RatingSuccess implements Realm.Transaction.OnSuccess {

    final WordsAdapter2.CardViewHolder cardViewHolder;
    final WordsAdapter2 adapter;
    final float rating;

    // Constructor
    RatingSuccess(WordsAdapter2.CardViewHolder cardViewHolder, WordsAdapter2 adapter, float rating) {
        this.cardViewHolder = cardViewHolder;
        this.adapter = adapter;
        this.rating = rating;
    }

    @Override
    public void onSuccess() {
        // The float is truncated in the same way as in RatingTransaction; for example, 3.0 becomes
        // 3.
        adapter.getData().get(cardViewHolder.getLayoutPosition()).setLearningLavel((int) rating);
        adapter.notifyItemChanged(cardViewHolder.getLayoutPosition());
    }

}
