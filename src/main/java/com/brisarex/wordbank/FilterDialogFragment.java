/*
 * Shows a filter sheet for the word list, made of a chip per group, a keyword field and five
 * spinners for letter, learning level, logical operator, sort field and sort order. All of these
 * are preloaded from saved preferences and saved groups. Applying collects the checked chip texts
 * and spinner positions and hands them to the target fragment through OnFilterAllWords. Clearing
 * hands over an empty keyword, all-zero positions and every group. One shared click listener keeps
 * a chip labelled "All" in step with the others.
 */
package com.brisarex.wordbank;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class FilterDialogFragment extends DialogFragment {


    /**
     * Taken from the target fragment in onAttach; a target that does not implement the interface
     * is only logged, leaving this null.
     */
    public OnFilterAllWords listener;
    SessionManager sessionManager;
    Realm realm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTheme reads this, so it has to exist before the dialog is themed.
        sessionManager = new SessionManager(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so the zoom animation is set here.
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_zoom_in_out);
    }

    @Override
    public int getTheme() {
        // Night mode in the session selects the dark dialog theme.
        return sessionManager.getNightModeEnabled() ? R.style.FilterDialogThemeDark : R.style.FilterDialogThemeLight;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnFilterAllWords) getTargetFragment();
        } catch (ClassCastException e) {
            Log.e("EditProcess_Dialogue", e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.bttom_sheet_filter, container, false);

        // The Realm comes from RealmController and is not closed by this dialog.
        realm = RealmController.with(getActivity()).getRealm();

        final ChipGroup chipGroup = view.findViewById(R.id.chipGroup);
        final EditText et_bottom_meaning_contain = view.findViewById(R.id.et_bottom_meaning_contain);
        final AppCompatSpinner spinner_bottom_alphabates = view.findViewById(R.id.spinner_bottom_alphabates);
        final AppCompatSpinner spinner_bottom_learningLavel = view.findViewById(R.id.spinner_bottom_learningLavel);
        final AppCompatSpinner spinnerLogicalFilterMyList = view.findViewById(R.id.spinnerLogicalFilterMyList);
        final AppCompatSpinner spinnerSortBy = view.findViewById(R.id.spinnerSortBy);
        final AppCompatSpinner spinnerSortOrder = view.findViewById(R.id.spinnerSortOrder);
        ImageButton ibFilterMyList = view.findViewById(R.id.ibFilterMyList);
        RelativeLayout rlFilterClear = view.findViewById(R.id.rlFilterClear);
        // One chip is made per group returned here; the listener below treats a chip with text
        // "All" as a master switch.
        ArrayList<String> allGroups = Functions.getAllDistinctGroup(realm, true);
        final List<String> groups = new ArrayList<>();
        // Chip toggles before onClick runs, so isChecked is the new state. Tapping "All" checks or
        // unchecks every chip. Unchecking any other chip unchecks "All". Checking one when at
        // least childCount - 1 chips are checked also checks "All"; e.g. with "All" plus four
        // groups, checking the fourth group gives 4 = 5 - 1.
        View.OnClickListener checkAllListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Chip chip = (Chip) view;
                boolean isChecked = chip.isChecked();
                log("isChecked = " + isChecked);
                if (chip.getText().equals("All")) {
                    if (isChecked) {
                        for (int i = 0; i < chipGroup.getChildCount(); i++) {
                            ((Chip) chipGroup.getChildAt(i)).setChecked(true);
                        }
                    } else {
                        for (int i = 0; i < chipGroup.getChildCount(); i++) {
                            ((Chip) chipGroup.getChildAt(i)).setChecked(false);
                        }
                    }
                } else {
                    if (!isChecked) {
                        for (int i = 0; i < chipGroup.getChildCount(); i++) {
                            Chip childChip = ((Chip) chipGroup.getChildAt(i));
                            if (childChip.getText().equals("All")) {
                                childChip.setChecked(false);
                            }
                        }
                    } else {
                        if (getCheckCount(chipGroup) >= chipGroup.getChildCount() - 1) {
                            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                                Chip childChip = ((Chip) chipGroup.getChildAt(i));
                                if (childChip.getText().equals("All")) {
                                    childChip.setChecked(true);
                                }
                            }
                        }
                    }
                }
            }
        };
        // Saved groups decide the initial checks; a saved "All" checks every chip.
        groups.addAll(Functions.getSavedGroups(sessionManager, realm));
        log("Saved groups = " + groups.toString());
        for (String group : allGroups) {
            Chip chip = new Chip(getContext());
            chip.setText(group);
            chip.setCheckable(true);
            chip.setOnClickListener(checkAllListener);
            chip.setChipBackgroundColor(ContextCompat.getColorStateList(getContext(), R.color.chip_background_colorstate));
            chip.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.chip_text_colorstate));
            // Below API 23, fixed colours replace the colour state lists just set, chosen by night
            // mode.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (sessionManager.getNightModeEnabled()) {
                    chip.setChipBackgroundColorResource(R.color.chip_back_dark_not_selected);
                    chip.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
                } else {
                    chip.setChipBackgroundColorResource(R.color.chip_back_common);
                    chip.setTextColor(ContextCompat.getColor(getContext(), R.color.Black_light));
                }
            }
            if (groups.contains("All")) {
                chip.setChecked(true);
            } else if (groups.contains(group)) {
                chip.setChecked(true);
            }
            chipGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    log("chipGroup.setOnClickListener");
                }
            });
            chip.setCloseIconVisible(false);
            chipGroup.addView(chip);
        }

        // Spinner positions are restored from preferences, defaulting to the first item.
        spinner_bottom_alphabates.setSelection(sessionManager.pref.getInt(Tag.listAlphabates, 0));
        spinner_bottom_learningLavel.setSelection(sessionManager.pref.getInt(Tag.listLearning, 0));
        spinnerLogicalFilterMyList.setSelection(sessionManager.pref.getInt(Tag.listLogicalsymbol, 0));
        spinnerSortBy.setSelection(sessionManager.pref.getInt(Tag.listSortBy, 0));
        spinnerSortOrder.setSelection(sessionManager.pref.getInt(Tag.listSortOrder, 0));
        et_bottom_meaning_contain.clearFocus();
        ibFilterMyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is trimmed; an empty keyword is passed on as is.
                String keyword = et_bottom_meaning_contain.getText().toString().trim();
                int learning = spinner_bottom_learningLavel.getSelectedItemPosition();
                int logical = spinnerLogicalFilterMyList.getSelectedItemPosition();
                int alphabet = spinner_bottom_alphabates.getSelectedItemPosition();
                int sort_by = spinnerSortBy.getSelectedItemPosition();
                int sort_order = spinnerSortOrder.getSelectedItemPosition();
                List<String> checkedGroups = new ArrayList<>();
                for (int i = 0; i < chipGroup.getChildCount(); i++) {
                    Chip chip = (Chip) chipGroup.getChildAt(i);
                    if (chip.isChecked()) {
                        checkedGroups.add(chip.getText().toString());
                    }
                }
                log("Checked chips = " + checkedGroups.toString());
                // Spinner values are passed as item positions; what each position means is up to
                // the receiver.
                listener.onFilterAllWords(keyword, learning, logical, alphabet, sort_by, sort_order, checkedGroups);
                getDialog().dismiss();
            }
        });
        rlFilterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing re-reads every group so the receiver gets them all as selected.
                ArrayList<String> allGroups = Functions.getAllDistinctGroup(realm, true);
                listener.onFilterAllWords("", 0, 0, 0, 0, 0, allGroups);
                getDialog().dismiss();
            }
        });

        return view;
    }

    /**
     * Counts every checked chip, "All" included, which the listener compares with childCount - 1.
     */
    private int getCheckCount(ChipGroup chipGroup) {
        int count = 0;
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            Chip chip = (Chip) chipGroup.getChildAt(i);
            if (chip.isChecked()) {
                count += 1;
            }
        }
        return count;
    }

    void log(String msg) {
        Log.d("FilterDialog", msg);
    }

    public interface OnFilterAllWords {
        void onFilterAllWords(String keyword, int learning, int logical, int alphabate, int sort_by, int sort_order, List<String> checkedGroups);
    }

}
