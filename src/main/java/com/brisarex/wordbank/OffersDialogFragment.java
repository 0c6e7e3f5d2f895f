/*
 * Builds one row per offer from item_offer into the llOffers container when the view is created.
 * Each row gets the offer's title and details, and its button opens offer.buttonAction through an
 * ACTION_VIEW intent.
 */
package com.brisarex.wordbank;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisarex.wordbank.firestore.Offer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the active offers in the order given, each with a button that opens its action link.
 */
public class OffersDialogFragment extends DialogFragment {
    /**
     * Empty by default, so a dialog shown without setdata has no rows.
     */
    List<Offer> offers = new ArrayList<>();

    /**
     * Replaces the list reference. Call it before the view is created: rows are built once in
     * onCreateView, and a later call does not redraw them.
     */
    public void setdata(List<Offer> offers) {
        this.offers = offers;
    }

    @Override
    public int getTheme() {
        return R.style.AlertDialogThemeMaterial;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_offers, container, false);
        LinearLayout list = view.findViewById(R.id.llOffers);
        for (final Offer offer : offers) {
            // Inflated against list to get its layout params but not attached, because addView
            // below attaches it.
            View item = inflater.inflate(R.layout.item_offer, list, false);
            ((TextView) item.findViewById(R.id.tvOfferTitle)).setText(offer.title);
            ((TextView) item.findViewById(R.id.tvOfferDetails)).setText(offer.details);
            Button action = item.findViewById(R.id.btnOfferAction);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler captures its own offer, so every button opens its own
                    // link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.buttonAction)));
                }
            });
            list.addView(item);
        }
        return view;
    }
}
