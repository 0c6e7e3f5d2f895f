/*
 * Offers two sources. The server copy is read through Functions.getStorageReference as bytes, up
 * to MAX_BACKUP_BYTES. A user-picked file comes through the system chooser and is read in
 * onActivityResult. Both give a JSON string that restore parses, choosing the format by its first
 * character, into WordInfo objects. It adds the words not already stored, flags the list as
 * changed and finishes with RESULT_OK.
 */
package com.brisarex.wordbank;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordInfo;
import com.brisarex.wordbank.backup_data_class.BackupInfo;
import com.brisarex.wordbank.backup_data_class.WordData;
import com.brisarex.wordbank.backup_data_old.GroupData;
import com.brisarex.wordbank.backup_data_old.WordDataOld;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.Realm;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Restores the word list from the server copy or from a backup file the user picks. Both backup
 * formats are read: the current one (BackupInfo) and the older pair of word and group arrays.
 */
public class RestoreActivity extends AppCompatActivity {
    /**
     * onActivityResult compares against this to recognise the file picker's result.
     */
    static final int REQUEST_CODE_PICK_FILE = 101;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes. A larger server file makes the download fail, which
     * ends in the failure listener's no-backup message.
     */
    static final long MAX_BACKUP_BYTES = 10 * 1024 * 1024;

    TextView tvStatus;
    Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme and the no-title window feature must both be applied before setContentView
        // inflates the layout.
        if (new SessionManager(this).getNightModeEnabled()) {
            setTheme(R.style.BackupReStoreDialogDark);
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_restore);
        realm = Realm.getDefaultInstance();
        tvStatus = findViewById(R.id.tvRestoreStatus);

        findViewById(R.id.llRestoreServer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreFromServer();
            }
        });
        findViewById(R.id.llRestoreFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(pick, "Choose a backup file"), REQUEST_CODE_PICK_FILE);
            }
        });
    }

    private void restoreFromServer() {
        if (!Functions.isLoggedIn()) {
            makeToast("Sign in required");
            return;
        }
        tvStatus.setText("Downloading your backup...");
        Functions.getStorageReference().getBytes(MAX_BACKUP_BYTES)
                .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // The bytes are decoded with the platform default charset, which is UTF-8
                        // on Android. That matches how read decodes picked files.
                        restore(new String(bytes));
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Clears the downloading message so the screen does not look busy after
                        // the failure.
                        tvStatus.setText("");
                        makeToast("No backup found on the server.");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without RESULT_OK and is ignored. Errors from read, and any
        // exception restore throws outside its own parse check, end in the unreadable-file toast.
        if (requestCode == REQUEST_CODE_PICK_FILE && resultCode == RESULT_OK && data != null) {
            try {
                restore(read(data.getData()));
            } catch (Exception e) {
                Log.e("RestoreActivity", "read backup", e);
                makeToast("Could not read this file.");
            }
        }
    }

    private String read(Uri uri) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes. The whole file is held in
            // memory and decoded as UTF-8 only at the end, so a multi-byte character split across
            // two chunks still decodes correctly.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    /** Adds the backup's words that the list does not hold yet, then goes back to the list. */
    void restore(String backup) {
        List<WordInfo> words;
        try {
            // A leading [ after trimming marks the older format, an array of two arrays; anything
            // else is read as a BackupInfo object. Any parse failure, including a null or missing
            // words array, shows the not-a-backup toast and leaves the list untouched.
            words = backup.trim().startsWith("[") ? readOldFormat(backup) : readCurrentFormat(backup);
        } catch (Exception e) {
            Log.e("RestoreActivity", "parse backup", e);
            tvStatus.setText("");
            makeToast("This is not a WordBank backup.");
            return;
        }
        int added = 0;
        for (WordInfo info : words) {
            // A word counts as already stored only when both word and meaning match exactly, so
            // the same word with a different meaning is added. added counts only the words
            // addWordtoDatabase reports as added.
            boolean inList = realm.where(Word.class).equalTo("word", info.word).equalTo("meaning", info.meaning).count() > 0;
            if (!inList && Functions.addWordtoDatabase(realm, info)) {
                added++;
            }
        }
        // Set even when no word was added.
        new SessionManager(this).editor.putBoolean(Tag.IS_MY_LIST_CHANGED, true).commit();
        makeToast(added + " words restored");
        setResult(RESULT_OK);
        finish();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** The current format: a BackupInfo with each word's groups in it. */
    static List<WordInfo> readCurrentFormat(String json) {
        // Only fields marked @Expose are read. Strings missing from the JSON come back null, and
        // orEmpty turns them into empty strings below.
        BackupInfo backup = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, BackupInfo.class);
        List<WordInfo> words = new ArrayList<>();
        for (WordData data : backup.words) {
            WordInfo info = new WordInfo();
            info.word = orEmpty(data.word);
            info.meaning = orEmpty(data.meaning);
            info.partsOfSpeech = orEmpty(data.partsOfSpeech);
            info.exampleSentence = orEmpty(data.exampleSentence);
            info.synonyms = orEmpty(data.synonyms);
            info.antonyms = orEmpty(data.antonyms);
            info.mnemonics = orEmpty(data.mnemonics);
            info.notes = orEmpty(data.notes);
            info.learningLavel = data.learningLavel;
            if (data.group != null) {
                // A missing group array adds no groups to the word.
                info.groups.addAll(data.group);
            }
            words.add(info);
        }
        return words;
    }

    /** The older format: an array of words and an array of group links (lid, g). */
    static List<WordInfo> readOldFormat(String json) throws Exception {
        // Element 0 holds the words and element 1 the group links. A missing element throws a
        // JSONException, which restore reports as not a backup.
        JSONArray parts = new JSONArray(json);
        Gson gson = new Gson();
        List<WordDataOld> oldWords = Arrays.asList(gson.fromJson(parts.getJSONArray(0).toString(), WordDataOld[].class));
        List<GroupData> links = Arrays.asList(gson.fromJson(parts.getJSONArray(1).toString(), GroupData[].class));
        List<WordInfo> words = new ArrayList<>();
        for (WordDataOld old : oldWords) {
            WordInfo info = new WordInfo();
            info.word = orEmpty(old.word);
            info.meaning = orEmpty(old.meaning);
            info.partsOfSpeech = orEmpty(old.partsOfSpeech);
            info.exampleSentence = orEmpty(old.exampleSentence);
            info.synonyms = orEmpty(old.synonyms);
            info.antonyms = orEmpty(old.antonyms);
            info.mnemonics = orEmpty(old.mnemonics);
            info.notes = orEmpty(old.notes);
            info.learningLavel = old.learningLavel;
            // Every link is scanned for every word, matching lid to the word's id. For example, a
            // word with id 7 and links (7, Verbs), (7, Daily), (8, Verbs) gets Verbs and Daily.
            // Links with no group name are skipped.
            for (GroupData link : links) {
                if (link.lid == old.id && link.g != null) {
                    info.groups.add(link.g);
                }
            }
            words.add(info);
        }
        return words;
    }

    private void makeToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
