/*
 * Shows the exit dialog, with buttons to rate the app in the store, share it, invite friends, like
 * its social page, or finish the host activity. onCreate makes the SessionManager that getTheme
 * reads to choose a dark or light theme, and onStart sets the window animation once the dialog
 * exists. Every action is wired in onCreateView; only exit, rate and share also dismiss the
 * dialog.
 */
package com.brisarex.wordbank;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.widget.ShareButton;

public class ExitDialogFragment extends DialogFragment {

    SessionManager sessionManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_zoom_in_out);
    }

    @Override
    public int getTheme() {
        // Night mode picks the dark dialog theme; otherwise the light one is used.
        if(sessionManager.getNightModeEnabled() ){
            return R.style.FilterDialogThemeDark;
        }
        else
            return R.style.FilterDialogThemeLight;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.exit_layout, container, false);
        TextView tv_version = view.findViewById(R.id.tv_version);
        MaterialButton btnRate = view.findViewById(R.id.btnExitRate);
        MaterialButton btnShare = view.findViewById(R.id.btnExitShare);
        MaterialButton btnExit = view.findViewById(R.id.btnExitExit);
        ShareButton btnShareFb = view.findViewById(R.id.shareExit);

        LinearLayout llFb = view.findViewById(R.id.llInviteFriends);
        LinearLayout llGoogle = view.findViewById(R.id.llInviteGoogle);

        MaterialButton btn_like = view.findViewById(R.id.btn_like);
        LinearLayout llMess = view.findViewById(R.id.ll_send_messenger);
        tv_version.setText("App Version : 5.0.69");

        llGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = Functions.getInviteIntent();
                // Started from the activity with request code 2, so the invite result goes to the
                // activity and not to this fragment.
                getActivity().startActivityForResult(intent, 2);
            }
        });

        llFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functions.inviteFacebook(getActivity());
            }
        });

        // The share button is set up here, before any tap.
        Functions.setupShareButton(btnShareFb);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the host activity finishes.
                getDialog().dismiss();
                getActivity().finish();
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens the Play Store app; with no app to handle it, the store's
                // web page opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brisarex.wordbank")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Functions.STORE_URL)));
                }
                getDialog().dismiss();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Functions.openShareDialogue(getContext());
                // The dialog closes right after the share dialog is opened.
                getDialog().dismiss();
            }
        });
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent likeIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the page address from Functions; unlike rate and share, this leaves the
                // dialog open.
                likeIntent.setData(Uri.parse(Functions.getFacebookPageURL(getContext())));
                startActivity(likeIntent);
            }
        });


        return view;
    }
}
