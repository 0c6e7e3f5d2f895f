/*
 * Builds a dialog holding a RecyclerView over the shared groups list, which loadGroups fills with
 * one row per distinct group name. Tapping a row's edit button opens a rename prompt, and tapping
 * anywhere else on the row opens a delete confirmation. Both prompts end in changeGroup. It
 * rewrites every matching word's group links and the WordGroup rows in one Realm transaction, then
 * reloads the list, reports "rename" or "delete" to the listener, and closes the dialog once no
 * group is left.
 */
package com.brisarex.wordbank;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordGroup;
import com.brisarex.wordbank.Additional.WordGroupHelper;
import com.brisarex.wordbank.adapters.RecyclerAdapterGroups;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the word groups with their word counts, and renames or deletes one. Both forms of a
 * word's groups (its group list and the WordGroup rows) change together; the target fragment is
 * told after each change.
 */
public class GroupsDialogFragment extends DialogFragment {

    public interface OnGroupDialogListener {
        void onGroupDialogListener(String tag);
    }

    /**
     * Stays null when there is no target fragment or the target does not implement the interface;
     * changeGroup checks for null before reporting.
     */
    OnGroupDialogListener listener;
    Realm realm;
    /**
     * The adapter holds this same list object, so loadGroups refills it in place. Assigning a new
     * list would leave the adapter showing the old rows.
     */
    List<WordGroup> groups = new ArrayList<>();
    RecyclerAdapterGroups adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A null target casts to null. A target of another type throws, and that is only
            // logged, so the dialog still opens and changes are simply not reported.
            listener = (OnGroupDialogListener) getTargetFragment();
        } catch (ClassCastException e) {
            Log.e("GroupsDialog", e.getMessage());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        realm = Realm.getDefaultInstance();
        RecyclerView recycler = new RecyclerView(getContext());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerAdapterGroups(groups);
        adapter.setOnItemClickListener(new RecyclerAdapterGroups.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes groups directly, which works because the adapter shows that
                // same list.
                String name = groups.get(position).getGroup();
                if (view.getId() == R.id.ib_group_edit) {
                    showRenameDialog(name);
                } else {
                    showDeleteDialog(name);
                }
            }
        });
        recycler.setAdapter(adapter);
        // Must run after the adapter is created, because loadGroups calls notifyDataSetChanged on
        // it.
        loadGroups();
        return new AlertDialog.Builder(getContext(), R.style.AlertDialogThemeMaterial)
                .setTitle("Word groups")
                .setView(recycler)
                .setPositiveButton("Close", null)
                .create();
    }

    private void loadGroups() {
        groups.clear();
        // distinct on g keeps one WordGroup row per group name, so a name stored in several rows
        // is listed once.
        groups.addAll(realm.where(WordGroup.class).distinct("g").findAll());
        adapter.notifyDataSetChanged();
    }

    private void showRenameDialog(final String oldName) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_layout_edittext, null);
        final EditText input = view.findViewById(R.id.etGroupName);
        input.setText(oldName);
        new AlertDialog.Builder(getContext(), R.style.AlertDialogThemeMaterial)
                .setTitle("Rename group")
                .setView(view)
                .setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checks run in order: blank after trimming, then the reserved name
                        // All in any letter case (for example "all"), then a name already in use.
                        // Only a name that passes all three reaches changeGroup. The AlertDialog
                        // closes on any button press, so after a rejecting toast the user has to
                        // open the prompt again.
                        String newName = input.getText().toString().trim();
                        if (newName.isEmpty()) {
                            makeToast("Please put a valid group name.");
                        } else if (newName.equalsIgnoreCase("All")) {
                            makeToast("This name is reserved. Try another.");
                        } else if (Functions.getAllDistinctGroup(realm, false).contains(newName)) {
                            makeToast("This is a previous group name.");
                        } else {
                            changeGroup(oldName, newName);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void showDeleteDialog(final String name) {
        new AlertDialog.Builder(getContext(), R.style.AlertDialogThemeMaterial)
                .setMessage("Delete the group " + name + "? Its words stay in your list.")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeGroup(name, null);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** Renames the group to newName, or deletes it when newName is null, in both forms. */
    private void changeGroup(final String oldName, final String newName) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The group.g link query finds words with at least one group link named oldName.
                // The inner loop touches only those links and leaves a word's other groups as they
                // are.
                for (Word word : realm.where(Word.class).equalTo("group.g", oldName).findAll()) {
                    Iterator<WordGroupHelper> it = word.getGroup().iterator();
                    while (it.hasNext()) {
                        WordGroupHelper helper = it.next();
                        if (oldName.equals(helper.getGroup())) {
                            if (newName == null) {
                                // Removing through the iterator drops the link from the word's
                                // list; the delete branch below then removes the link objects
                                // themselves.
                                it.remove();
                            } else {
                                helper.setGroup(newName);
                            }
                        }
                    }
                }
                if (newName == null) {
                    realm.where(WordGroupHelper.class).equalTo("g", oldName).findAll().deleteAllFromRealm();
                    realm.where(WordGroup.class).equalTo("g", oldName).findAll().deleteAllFromRealm();
                } else {
                    // The link objects were already renamed in the word loop, so only the
                    // WordGroup rows remain; both forms agree when the transaction commits.
                    for (WordGroup row : realm.where(WordGroup.class).equalTo("g", oldName).findAll()) {
                        row.setGroup(newName);
                    }
                }
            }
        });
        // Reloads after the commit so the rows match Realm. For example, deleting one of two
        // groups leaves one row; deleting that one empties the list and dismisses the dialog.
        loadGroups();
        if (listener != null) {
            listener.onGroupDialogListener(newName == null ? "delete" : "rename");
        }
        if (groups.isEmpty()) {
            dismiss();
        }
    }

    private void makeToast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }
}
