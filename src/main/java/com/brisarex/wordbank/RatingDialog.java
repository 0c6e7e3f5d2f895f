/*
 * Shows a two-step rating prompt: first a question about enjoying the app, then, after Yes, a
 * panel offering to rate now, later, or report having rated already. Every exit records a
 * one-letter status through SessionManager and dismisses the dialog. Declining, rating and the
 * already-rated choice also stop the dialog from being shown again. Later only resets the app
 * launch count and leaves the dialog showable.
 */
package com.brisarex.wordbank;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RatingDialog extends DialogFragment {

    SessionManager sessionManager;
    RelativeLayout rl_is_enjoying,rl_is_rate;
    MaterialButton btn_enjoy_yes,btn_enjoy_not,btn_rate_yes,btn_rate_later,btn_rated;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating_dialog, container, false);
        // Created on each view creation from the dialog's context; every button handler writes
        // through it.
        sessionManager = new SessionManager(getContext());

        rl_is_enjoying= view.findViewById(R.id.rl_is_enjoying);
        rl_is_rate= view.findViewById(R.id.rl_is_rate);
        btn_rate_yes = view.findViewById(R.id.btn_rate_yes);
        btn_rate_later = view.findViewById(R.id.btn_rate_later);
        btn_enjoy_yes = view.findViewById(R.id.btn_enjoy_yes);
        btn_enjoy_not = view.findViewById(R.id.btn_enjoy_not);
        btn_rated = view.findViewById(R.id.btn_rated);

        // Only the first question is visible at the start; Yes swaps it for the rating panel.
        rl_is_enjoying.setVisibility(View.VISIBLE);
        rl_is_rate.setVisibility(View.GONE);

        btn_enjoy_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_is_enjoying.setVisibility(View.GONE);
                rl_is_rate.setVisibility(View.VISIBLE);
            }
        });
        btn_enjoy_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not enjoying records N and stops the dialog from being offered again.
                sessionManager.setRatingDialogShowable(false);
                sessionManager.setRatingStat("N");
                getDialog().dismiss();
            }
        });
        btn_rate_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme needs a store app that can handle it. If there is none, the
                // store's web page opens instead.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brisarex.wordbank"));
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Functions.STORE_URL)));
                }
                // Runs after either store link has been tried, so the status is recorded whichever
                // one opened.
                sessionManager.setRatingDialogShowable(false);
                sessionManager.setRatingStat("Y");
                getDialog().dismiss();
            }
        });
        btn_rate_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later records L and resets the launch count without turning off showing.
                sessionManager.resetAppLaunchCount();
                sessionManager.setRatingStat("L");
                getDialog().dismiss();
            }
        });
        btn_rated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionManager.setRatingDialogShowable(false);
                sessionManager.setRatingStat("A");
                getDialog().dismiss();
            }
        });

        return view;
    }

    @Override
    public int getTheme() {
        return R.style.AlertDialogThemeMaterial;
    }
}
