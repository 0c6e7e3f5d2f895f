/*
 * Shows a dialog for adding a new word or editing an existing one, then saves it to the Realm
 * database. The caller first passes a word and a mode tag through setValue. onCreateView opens the
 * Realm, fills the form from that word and builds a sorted map of group names that are marked
 * checked or unchecked, and shows it as chips. Pressing save reads the form and the checked chips,
 * then adds or updates the record depending on the tag. On success it notifies the target
 * fragment, updates the session counters and dismisses. The Realm opened in onCreateView is closed
 * in onDestroyView.
 */
package com.brisarex.wordbank;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisarex.wordbank.Additional.WordInfo;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method that reads the form or the groups depends on setValue having been called before the
 * view is created, so that w and tag are set.
 */
public class AddNewWordDialogFragment extends DialogFragment {
    /**
     * Opened in onCreateView and closed in onDestroyView, so it is usable only while the view
     * exists.
     */
    Realm realm;
    MaterialButton btn_cancel, btn_save;
    EditText etAddWord, etAddMeaning, etAddExampleSentence, etAddMnemonic, etAddSynonym, etAddAntonyms, etAddNote,etNewGroup;
    AppCompatAutoCompleteTextView autoCompleteTextView;
    TextView tv_title_dialog;
    String TAG = "AddNewWordDialog";
    /**
     * Chooses the mode. "add", "add_dic" and "add_flip" insert a new record. "update" and
     * "update_flip" change the record whose id is w.id. Any other value leaves addNewWord doing
     * nothing after validation.
     */
    String tag = "";
    /**
     * The word shown in the form. Even in add mode it must be non-null with non-null groups,
     * because onCreateView reads w.groups and every text field from it.
     */
    WordInfo w;
    SessionManager sessionManager;
    ImageButton ibWordGroup;
    ChipGroup chipGroup;
    ImageView ibAddGroup;
    ScrollView scroll;
    /**
     * Maps each group name to whether it is selected. A TreeMap keeps the names in sorted order
     * and holds each name once, so adding a group that already exists only changes its flag.
     */
    Map<String, Boolean> groupInfo = new TreeMap<>();


    public interface OnAdNewWordDialogClose {
        void onNewWordDialogClose(String tag);
    }

    public OnAdNewWordDialogClose listener;

    /**
     * Must be called before the dialog is shown. Nothing here is saved to the instance state, so a
     * recreated dialog would have neither w nor tag.
     */
    public void setValue(WordInfo e, String tag) {
        w = e;
        this.tag = tag;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setWindowAnimations(R.style.dialog_slide_animation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getContext());
    }

    /**
     * Uses sessionManager, which is set in onCreate, so the theme can only be resolved after
     * onCreate has run.
     */
    @Override
    public int getTheme() {
        if (sessionManager.getNightModeEnabled())
            return R.style.AppThemeDark;
        else
            return R.style.AppThemeLight;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback goes to the target fragment, not to the activity. If the cast fails, the
        // error is only logged and listener keeps its previous value.
        try {
            listener = (OnAdNewWordDialogClose) getTargetFragment();
        } catch (ClassCastException e) {
            Log.e("EditProcess_Dialogue", e.getMessage());
        }
    }

    public void log(String e) {
        Log.d(tag, e);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with Realm.getDefaultInstance() in onCreateView; each view creation opens one
        // instance and each view destruction closes it.
        realm.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_new_word_dialog_fragment, container, false);
        realm = Realm.getDefaultInstance();
        btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_save = v.findViewById(R.id.btn_save);
        tv_title_dialog = v.findViewById(R.id.tv_title_dialog);
        etAddWord = v.findViewById(R.id.etAddWord);
        etAddMeaning = v.findViewById(R.id.etAddMeaning);
        etAddExampleSentence = v.findViewById(R.id.etAddExampleSentence);
        etAddMnemonic = v.findViewById(R.id.etAddMnemonic);
        etAddSynonym = v.findViewById(R.id.etAddSynonym);
        etAddAntonyms = v.findViewById(R.id.etAddAntonyms);
        etAddNote = v.findViewById(R.id.etAddNote);
        ArrayAdapter<String> adapter;
        autoCompleteTextView = v.findViewById(R.id.autoCompletePartsofspeech);
        chipGroup = v.findViewById(R.id.chipGroup);
        ibAddGroup = v.findViewById(R.id.ibAddGroup);
        etNewGroup = v.findViewById(R.id.etNewGroup);
        scroll = v.findViewById(R.id.scroll);

        log("tag = " + tag);

        ibWordGroup = v.findViewById(R.id.ibWordGroup);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewWord();
            }
        });
        tv_title_dialog.setText("Add new word");
        btn_save.setText("Save");
        // The title and button text only switch to edit wording for the two update tags. Every
        // other tag keeps the "Add new word" and "Save" text.
        if (tag.equals("update") || tag.equals("update_flip")) {
            btn_save.setText("Update");
            tv_title_dialog.setText("Edit word");
        }

        // Marks the word's own groups as selected before the full group list is merged in, so
        // these true flags are not overwritten.
        for (int i = 0; i < w.groups.size(); i++) {
            groupInfo.put(w.groups.get(i), true);
        }

        etAddWord.setText(w.word);
        etAddMeaning.setText(w.meaning);
        autoCompleteTextView.setText(w.partsOfSpeech);
        etAddExampleSentence.setText(w.exampleSentence);
        etAddMnemonic.setText(w.mnemonics);
        etAddSynonym.setText(w.synonyms);
        etAddAntonyms.setText(w.antonyms);
        etAddNote.setText(w.notes);

        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.array_partsofspeech_short));
        autoCompleteTextView.setThreshold(1);//will start working from first character
        autoCompleteTextView.setAdapter(adapter);


        // Adds every other known group as unselected. For example, if the word is in ["Verbs"] and
        // the database knows ["Adj", "Verbs"], the map becomes {Adj=false, Verbs=true}.
        for (String g : Functions.getAllDistinctGroup(realm, false)) {
            if (!groupInfo.keySet().contains(g))
                groupInfo.put(g, false);
        }
        log("Initial Tree map = " + groupInfo.toString());

        ibAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before the checks, so "  Food " is stored as "Food".
                String name = etNewGroup.getText().toString().trim();

                // The checks run in order: an exact, case-sensitive match of an existing name is
                // rejected first, then an empty name, then the exact word "All". "all" in lower
                // case passes this check.
                if (groupInfo.keySet().contains(name)) {
                    makeToast("This is a previous group name.");
                } else if (name.length() < 1) {
                    makeToast("Please put a valid group name.");
                } else if (name.equals("All")) {
                    makeToast("This name is reserved. Try another.");
                } else {
                    // A new group starts selected, and the chip group is rebuilt from the whole
                    // map, so the new chip appears in its sorted position.
                    groupInfo.put(name, true);
                    Functions.loadChipGroupCheckable(groupInfo, chipGroup, sessionManager, getContext());
                    etNewGroup.setText("");
                    etNewGroup.clearFocus();
                    // Clearing focus first and then hiding the keyboard through the button's
                    // window token leaves the form with no active input field.
                    hideKeyboard(getActivity(), v);
                }

            }
        });
        // Moves the user to the new-group field at the bottom of the scroll view.
        ibWordGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etNewGroup.requestFocus();
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });


        log("Saved groups = " + w.groups.toString());
        // This first load draws the chips that getselectedGroups later reads when saving.
        Functions.loadChipGroupCheckable(groupInfo, chipGroup, sessionManager, getContext());

        return v;
    }

    private void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows a multi-choice list of the groups in map. group and ch are parallel lists: index k of
     * each describes the same entry, in the map's sorted key order.
     */
    private void showGroupDialog(final Map<String, Boolean> map) {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext(), R.style.AlertDialogThemeMaterial);
        final ArrayList<String> group = new ArrayList<>();
        final ArrayList<Boolean> ch = new ArrayList<>();

        for (String s : map.keySet()) {
            group.add(s);
            ch.add(map.get(s));
        }

        b.setMultiChoiceItems(group.toArray(new String[group.size()]), Functions.boolListToArray(ch), new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean b) {
                // Only the local list changes while the dialog is open; groupInfo is updated only
                // when OK is pressed.
                ch.set(which, b);
            }
        });
        b.setCancelable(false);

        b.setTitle("Select group of the word?");
        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Copies each checkbox state back by index, which depends on group and ch keeping
                // the same order as when they were built.
                for (int k = 0; k < group.size(); k++) {
                    groupInfo.put(group.get(k), ch.get(k));

                }
                Log.d("List", "onClick: size allgroup : " + groupInfo.size() + "   check: " + groupInfo.size());
                for (String s : groupInfo.keySet()) {
                    Log.d("List", "onClick: All " + groupInfo.get(s) + " : " + groupInfo.get(s));
                }


            }
        });

        b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Opens a name prompt. Each of its outcomes rebuilds and reopens this chooser from
        // groupInfo, so a newly added name appears in the list.
        b.setNeutralButton("Add new", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builderGroup = new AlertDialog.Builder(getContext(), R.style.AlertDialogThemeMaterial);
                View viewInflated = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_edittext, (ViewGroup) getView(), false);
                builderGroup.setView(viewInflated);
                final EditText input = viewInflated.findViewById(R.id.etGroupName);
                builderGroup.setCancelable(false);

                builderGroup.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String n = input.getText().toString();
                        Log.d("List", "onClick: input : " + n);
                        if (n.trim().length() > 0) {
                            // This check differs from the chip path. The name is not trimmed, the
                            // existing-name match is case-sensitive, and "all" and "other" are
                            // rejected in any letter case.
                            if (groupInfo.keySet().contains(n) || n.toLowerCase().equals("all") || n.toLowerCase().equals("other")) {
                                makeToast("Already have this list");
                                showGroupDialog(groupInfo);
                            } else {
                                groupInfo.put(n, true);
                                showGroupDialog(groupInfo);
                                dialog.dismiss();
                            }
                        } else {
                            makeToast("Invalid name");
                            showGroupDialog(groupInfo);
                        }
                    }
                });
                builderGroup.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showGroupDialog(groupInfo);

                    }
                });
                AlertDialog dialogGroup = builderGroup.create();
                dialogGroup.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        //show keyboard
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is requested in onShow, because the input field only
                        // becomes able to receive it once the dialog is on screen.
                        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                dialogGroup.show();

            }
        });

        b.create().show();


    }

    void addNewWord() {
        String word = etAddWord.getText().toString();
        String meaning = etAddMeaning.getText().toString();
        // Only a completely empty word or meaning is rejected. The text is not trimmed, so a value
        // of only spaces passes.
        if (word.length() == 0) {
            Toast.makeText(getContext(), "Not valid word ", Toast.LENGTH_SHORT).show();
        } else if (etAddMeaning.length() == 0) {
            Toast.makeText(getContext(), "Not valid meaning", Toast.LENGTH_SHORT).show();
        } else {

            String line = "";
            if (autoCompleteTextView.getText().toString() != "") {


                line = autoCompleteTextView.getText().toString();
            }

            // Both branches fill the record from the form in the same way. The update branch also
            // copies w.id, so updateWord targets the record that was being edited.
            if (tag.equals("add") || tag.equals("add_dic") || tag.equals("add_flip")) {
                WordInfo e = new WordInfo();
                e.word = word;
                e.meaning = meaning;
                e.partsOfSpeech = line;
                e.exampleSentence = etAddExampleSentence.getText().toString();
                e.mnemonics = etAddMnemonic.getText().toString();
                e.synonyms = etAddSynonym.getText().toString();
                e.antonyms = etAddAntonyms.getText().toString();
                e.notes = etAddNote.getText().toString();
                // The groups come from the checked chips on screen, not from groupInfo.
                e.groups = getselectedGroups(chipGroup);
                if (Functions.addWordtoDatabase(realm, e)) {
                    Toast.makeText(getContext(), "Word Added Successfully", Toast.LENGTH_SHORT).show();
                    // Once the save has succeeded, the target fragment is notified first, then the
                    // session counters and the list-changed flag are updated, and the dialog is
                    // dismissed last.
                    listener.onNewWordDialogClose(tag);
                    sessionManager.incrementAddWordCount();
                    sessionManager.incrementBackupAddWordCount();
                    Functions.decreaseRewardPoint(sessionManager);
                    Functions.printAllRewardData(sessionManager);
                    // commit() writes the flag synchronously, so the preference is already stored
                    // when the dialog dismisses.
                    sessionManager.editor.putBoolean(Tag.IS_MY_LIST_CHANGED, true).commit();
                    getDialog().dismiss();
                } else {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            } else if (tag.equals("update") || tag.equals("update_flip")) {
                WordInfo e = new WordInfo();
                e.id = w.id;
                e.word = word;
                e.meaning = meaning;
                e.partsOfSpeech = line;
                e.exampleSentence = etAddExampleSentence.getText().toString();
                e.mnemonics = etAddMnemonic.getText().toString();
                e.synonyms = etAddSynonym.getText().toString();
                e.antonyms = etAddAntonyms.getText().toString();
                e.notes = etAddNote.getText().toString();
                e.groups = getselectedGroups(chipGroup);
                if (Functions.updateWord(realm, e)) {
                    Toast.makeText(getContext(), "Word Updated Successfully", Toast.LENGTH_SHORT).show();
                    listener.onNewWordDialogClose(tag);
                    // An update raises only the add-word counter. Unlike an add, it does not raise
                    // the backup counter or take off reward points.
                    sessionManager.incrementAddWordCount();
                    log("incrementAddWordCount() = " + sessionManager.getBackupAddWordCount());
                    sessionManager.editor.putBoolean(Tag.IS_MY_LIST_CHANGED, true).commit();
                    getDialog().dismiss();
                } else {
                    Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Every child of chipGroup is cast to Chip, so the group may hold nothing else. Checked chips
     * are returned in the order they appear, and none checked gives an empty list.
     */
    private ArrayList<String> getselectedGroups(ChipGroup chipGroup) {
        ArrayList<String> groups = new ArrayList<>();
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            Chip chip = (Chip) chipGroup.getChildAt(i);
            if (chip.isChecked()) {
                groups.add(chip.getText().toString());
            }
        }
        return groups;
    }


    private void makeToast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }

}
