/*
 * Lists four backup choices and carries each one out: it turns every stored word in the Realm
 * database into versioned JSON, then uploads it to Firebase Storage, writes it to a file on
 * external storage, shares that file through a FileProvider, or copies the file into a Google
 * Drive folder the user picks. The Drive route is a connect-then-pick cycle. A click disconnects
 * the client, openFolderPicker rebuilds and connects it, and onConnected calls openFolderPicker
 * again. That second call writes the local file, keeps its Uri in backupPathForDriveUpload and
 * launches the folder picker, and onActivityResult passes the chosen folder to uploadToDrive. The
 * Realm instance, the progress dialog and the Drive client are shared by these routes, and onStop
 * disconnects the client.
 */
package com.brisarex.wordbank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Additional.WordGroup;
import com.brisarex.wordbank.backup_data_class.BackupInfo;
import com.brisarex.wordbank.backup_data_class.WordData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadActivity extends AppCompatActivity {

    /**
     * Backup folder under the external storage root; createBackupFile creates it on demand and
     * always writes exportFileName inside it, so each local backup, share or Drive upload replaces
     * the same file.
     */
    private String BACKUP_FOLDER_NAME = Environment.getExternalStorageDirectory().getPath() + "/Work_Store_Backup";

    /**
     * Spinner for the server upload, shown by showProgress and dismissed by hideProgress; it is
     * made non-cancelable in onCreate so the user waits for the upload callback.
     */
    ProgressDialog mProgressDialog;
    /**
     * Set near the end of onCreate from RealmController and queried by getWordListJson for all
     * Word rows.
     */
    Realm realm;

    private RecyclerView recycler;

    /**
     * Cached folder-picker sender, built lazily in openFolderPicker and cleared when any picker
     * result arrives, so the next Drive upload builds a new one against the current client.
     */
    private IntentSender intentPicker;

    /**
     * Routes the folder-picker result to uploadToDrive in onActivityResult.
     */
    private final int REQUEST_CODE_PICKER = 212;

    /**
     * Request code for a connection-failure resolution; on RESULT_OK onActivityResult reconnects,
     * and the resulting onConnected leads back into openFolderPicker.
     */
    final int REQUEST_CODE_RESOLUTION = 120;
    public GoogleApiClient mGoogleApiClientDrive;
    /**
     * Uri of the local backup written just before the picker opens; the upload thread reads its
     * path later, so it must stay set between openFolderPicker and the picker result.
     */
    Uri backupPathForDriveUpload;

    BackupOptionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session manager is read before setContentView because setTheme only affects views
        // inflated after it is called.
        sessionManager = new SessionManager(getApplicationContext());
        if (sessionManager.getNightModeEnabled()) {
            setTheme(R.style.BackupReStoreDialogDark);
        }
        // Window features must be requested before setContentView, otherwise the request throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.backup_options);

        mProgressDialog = new ProgressDialog(UploadActivity.this);
        mProgressDialog.setMessage("Processing request...");
        mProgressDialog.setCancelable(false);

        recycler = findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        DividerItemDecoration deco = new DividerItemDecoration(this, layoutManager.getOrientation());
        recycler.addItemDecoration(deco);


        recycler.setLayoutManager(layoutManager);

        adapter = new BackupOptionAdapter();
        // Positions match the rows built in onBindViewHolder: 0 server, 1 phone memory, 2 share, 3
        // Google Drive. The is_open argument is always 0 from CardViewHolder and is not read here.
        adapter.setOnItemClickListener(new BackupOptionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int is_open) {

                if (position == 0) {// backup on server

                    // Sign-in is checked here through Functions, and backupToStorage checks the
                    // Firebase uid again before uploading.
                    if (!Functions.isLoggedIn()) {
                        makeToast("Sign in required");
                        return;
                    }

                    backupToStorage();


                } else if (position == 1) {// backup on phone memory

                    // A null Uri means storage was not readable or writable, which
                    // createBackupFile has already reported in a toast, or writing the file threw
                    // an IOException.
                    Uri fileUri = backupStart();
                    if (fileUri != null) {
                        showLocalBackupSuccessDialog(fileUri.getLastPathSegment());
                    } else {
                        Toast.makeText(UploadActivity.this, "Error!", Toast.LENGTH_SHORT).show();
                    }


                } else if (position == 2) {// share as

                    // Sharing writes the same WordStore.json first, so a share also replaces the
                    // phone-memory backup.
                    Uri fileUri = backupStart();
                    if (fileUri == null) {
                        Toast.makeText(UploadActivity.this, "Error!", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // Use a FileProvider for sharing content.

                    Uri exportedFileUri = FileProvider.getUriForFile(
                            getBaseContext(),
                            "com.brisarex.wordbank.provider",
                            new File(fileUri.getPath()));

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);


                    share.putExtra(Intent.EXTRA_STREAM, exportedFileUri);
                    share.putExtra(Intent.EXTRA_SUBJECT, "Word Store Backup File");
                    share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.brisarex.wordbank");
                    share.setType(getContentResolver().getType(exportedFileUri));

                    // Request code 56 has no case in onActivityResult, so its result goes to the
                    // default branch.
                    startActivityForResult(Intent.createChooser(share, "Share backup file"), 56);

                } else if (position == 3) {

                    // Disconnecting first makes openFolderPicker take its not-connected branch.
                    // That branch rebuilds the client from the saved account preference, so the
                    // picker opens only after onConnected fires.
                    if (Functions.isNetworkAvailable(getApplicationContext())) {
                        disconnectDriveClient();
                        openFolderPicker();

                    } else {
                        makeToast("Network not available.");
                    }

                }

            }
        });

        recycler.setAdapter(adapter);


        realm = RealmController.with(this).getRealm();

        // The client is only built here; it connects when the Drive row is clicked.
        buildGoogleApiClientDrive(this);
    }


    /**
     * The isShowing guard lets the server upload call this without stacking dialogs.
     */
    void showProgress() {
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    void hideProgress() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Uploads the JSON to the reference from Functions.getStorageReference. On success the
     * activity finishes. On failure it stays open so the user can choose another option.
     */
    private void backupToStorage() {

        FirebaseStorage storage = FirebaseStorage.getInstance();
        String uId = FirebaseAuth.getInstance().getUid();

        // Returns before showProgress, so no dialog is left showing when there is no Firebase
        // user.
        if (uId == null) {

            makeToast("Uid == null");

            return;
        }

        showProgress();
        StorageReference storageReference = Functions.getStorageReference();

        String jString = getWordListJson();
        log("jString = "+jString);
        // getBytes uses the platform default charset. The progress dialog is hidden in both the
        // success and the failure listener.
        storageReference.putBytes(jString.getBytes())
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle unsuccessful uploads
                        hideProgress();
                        log("onFailure");
                        makeToast("Failed to upload.");

                    }
                }).addOnSuccessListener(
                new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // Handle successful uploads on complete
                        hideProgress();
                        log("addOnSuccessListener");
                        makeToast("Uploaded to server.");
                        finish();
                    }
                });

    }

    private String getWordListJson() {

        List<WordData> wordDataArrayList = new ArrayList<WordData>();

        RealmResults<Word> wordRealmResult = realm.where(Word.class).findAll();

        for (Word word : wordRealmResult) {
            wordDataArrayList.add(Functions.wordToWordData(word));
        }

        BackupInfo backupInfo = new BackupInfo();
        // Format version stored with every backup produced here.
        backupInfo.version = 1;
        backupInfo.words = wordDataArrayList;


        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        return gson.toJson(backupInfo);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    void openGoogleDriveFolderPicker(Uri fileUri) {

        Intent drive = ShareCompat.IntentBuilder.from(this)
                .setText("Share PDF doc")
                .setType("application/pdf")
                .setStream(fileUri).getIntent().setPackage("com.google.android.apps.docs");
        startActivity(drive);


    }

    public void log(String s) {
        Log.d(tag, s);
    }

    String tag = "UploadActivity";


    private void makeToast(String message) {
        Toast.makeText(UploadActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a connected client is disconnected; a client that is still connecting is left as it is.
     */
    public void disconnectDriveClient() {
        if (mGoogleApiClientDrive != null && mGoogleApiClientDrive.isConnected()) {
            mGoogleApiClientDrive.disconnect();
        }
    }

    private void showLocalBackupSuccessDialog(String fileName) {
        log("localBackupStart");

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogThemeMaterial);
        AlertDialog alert = builder.setMessage("Database backup successful\nSaved on phone memory as " + fileName)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setCancelable(false).create();

        alert.show();
    }

    @Nullable
    private Uri backupStart() {

        String data = this.getWordListJson();


        Uri backupFilePath;

        if (data != null) {
            backupFilePath = createBackupFile(data);
        } else {
            backupFilePath = null;
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }


        return backupFilePath;
    }

    private String backupToJson(RealmResults<Word> wordRealmResult, RealmResults<WordGroup> groupRealmResult) throws JSONException {
        JSONArray jsonArrayWord = new JSONArray();

        for (int i = 0; i < wordRealmResult.size(); i++) {
            Word word = wordRealmResult.get(i);

            JSONObject obj = new JSONObject();
            obj.put("id", word.getId());
            obj.put("word", word.getWord());
            obj.put("meaning", word.getMeaning());
            obj.put("partsOfSpeech", word.getPartsOfSpeech());
            obj.put("exampleSentence", word.getExampleSentence());
            obj.put("mnemonics", word.getMnemonics());
            obj.put("synonyms", word.getSynonyms());
            obj.put("antonyms", word.getAntonyms());
            obj.put("learningLavel", word.getLearningLavel());
            obj.put("notes", word.getNotes());

            jsonArrayWord.put(obj);
        }


        JSONArray jsonArrayGroup = new JSONArray();

        for (int i = 0; i < groupRealmResult.size(); i++) {
            WordGroup group = groupRealmResult.get(i);

            JSONObject obj = new JSONObject();
            obj.put("lid", group.getMyListId());
            obj.put("g", group.getGroup());

            jsonArrayGroup.put(obj);
        }


        JSONArray arr = new JSONArray();
        arr.put(jsonArrayWord);
        arr.put(jsonArrayGroup);
        return arr.toString();
    }

    public Uri createBackupFile(String data) {
        if (!Functions.isExternalStorageReadable()) {
            makeToast("External storage is not readable");
            return null;
        }

        if (!Functions.isExternalStorageWritable()) {
            makeToast("External storage is not writable");
            return null;
        }


        Uri fileUri = null;
        try {
            File direct = new File(BACKUP_FOLDER_NAME);

            if (!direct.exists()) {
                // The mkdirs result is not checked; if the folder cannot be made, FileWriter
                // throws an IOException and the method returns null.
                direct.mkdirs();

            }

            File exportFile = new File(BACKUP_FOLDER_NAME, exportFileName);
            log("exportFile path  = " + exportFile.getPath());

            // Removes the previous backup so only the new content remains; FileWriter would also
            // truncate an existing file.
            exportFile.delete();


            FileWriter writer = new FileWriter(exportFile);
            // The finally block closes the writer even when write throws; the exception then
            // reaches the outer catch and fileUri stays null.
            try {
                writer.write(data);
                writer.flush();
            } finally {
                writer.close();
            }

            // The share branch turns this Uri's path back into a File for FileProvider, and
            // uploadToDrive opens the same path for reading.
            fileUri = Uri.fromFile(exportFile);
        } catch (IOException e) {
            e.printStackTrace();

        }

        return fileUri;
    }

    String exportFileName = "WordStore.json";


    /**
     * Works in two phases. When a client exists but is not connected, it rebuilds the client,
     * starts connecting and returns; onConnected then calls this method again. When the client is
     * connected, it writes the backup file and launches the folder picker.
     */
    final void openFolderPicker() {

        if (mGoogleApiClientDrive != null && !mGoogleApiClientDrive.isConnected()) {
            Log.d(tag, "api not connected openFolderPicker");
            buildGoogleApiClientDrive(this);
            mGoogleApiClientDrive.connect();

            return;
        }

        Log.d(tag, "api connected");

        // The backup file is written only once the client is connected, so the file the picker
        // flow uploads reflects the words at that moment.
        backupPathForDriveUpload = backupStart();
        if (backupPathForDriveUpload == null) {
            makeToast("Backup failed for Drive");
            return;
        }

        try {
            if (mGoogleApiClientDrive != null) {

                if (mGoogleApiClientDrive.isConnected()) {
                    // The cached sender is reused until onActivityResult clears it.
                    if (intentPicker == null) {
                        intentPicker = buildIntent();
                    }

                    // The picker's result comes back through onActivityResult with
                    // REQUEST_CODE_PICKER.
                    startIntentSenderForResult(intentPicker, REQUEST_CODE_PICKER, null, 0, 0, 0);
                }
            }
        } catch (IntentSender.SendIntentException e) {
            // The send failure is logged, and showErrorDialog shows the generic failure toast.
            Log.e(tag, "Unable to send intent", e);
            showErrorDialog();
        }

    }


    /**
     * Handles the two Drive request codes and passes every other code, such as the share chooser's
     * 56, to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.d(tag, "onactivity; on " + requestCode);

        switch (requestCode) {
            case REQUEST_CODE_RESOLUTION:
                if (resultCode == RESULT_OK) {
                    Log.i(tag, "Error resolution success.");

                    // Connects only when the client is idle, avoiding a second connect call.
                    // Success triggers onConnected, which opens the folder picker.
                    if (!mGoogleApiClientDrive.isConnecting() && !mGoogleApiClientDrive.isConnected()) {
                        mGoogleApiClientDrive.connect();
                    }
                } else {
                    Log.i(tag, "Error resolution resultcode not ok");
                }
                break;

            case REQUEST_CODE_PICKER:
                // The cached picker is cleared even when the user cancels, so the next Drive click
                // builds a new one.
                if (intentPicker != null) {
                    intentPicker = null;
                }
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen folder's DriveId in this extra; a cancelled
                    // picker skips the upload entirely.
                    DriveId driveId = data.getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
                    uploadToDrive(driveId);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Creates new Drive contents, copies the saved backup file into them on a worker thread, and
     * then creates the file in the chosen folder. Progress is dismissed when createFile reports
     * back, or when the copy fails and no file is made.
     */
    private void uploadToDrive(DriveId driveId) {
        // A null folder id does nothing and shows no message.
        if (driveId != null) {
            final DriveFolder folder = driveId.asDriveFolder();
            Drive.DriveApi.newDriveContents(mGoogleApiClientDrive)
                    .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                        @Override
                        public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
                            // If contents cannot be created, no dialog has been shown yet, so only
                            // the error toast appears.
                            if (!driveContentsResult.getStatus().isSuccess()) {
                                Log.e(tag, "Error while trying to create new file contents");
                                showErrorDialog();
                                return;
                            }
                            final DriveContents driveContents = driveContentsResult.getDriveContents();
                            // A separate dialog from mProgressDialog; it is dismissed either on a
                            // copy error or in the createFile callback.
                            final ProgressDialog prog = new ProgressDialog(UploadActivity.this);

                            prog.setTitle(null);
                            prog.setMessage("Uploading...");
                            prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                            if (!prog.isShowing()) {
                                prog.show();
                            }

                            // The file is copied on a worker thread to keep stream I/O off the
                            // main thread. Errors from here go through showErrorDialog, which
                            // posts its toast to the UI thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    OutputStream outputStream = driveContents.getOutputStream();
                                    FileInputStream fis = null;
                                    try {
                                        fis = new FileInputStream(new File(backupPathForDriveUpload.getPath()));
                                    } catch (FileNotFoundException e) {
                                        showErrorDialog();
                                        e.printStackTrace();
                                        prog.dismiss();
                                        return;
                                    }
                                    // Copies in 1024-byte chunks until read returns -1 at end of
                                    // file. For example, a 2500-byte backup is written as 1024,
                                    // 1024 and 452 bytes.
                                    byte[] buffer = new byte[1024];
                                    int readLength = 0;
                                    try {
                                        if (fis != null) {
                                            while ((readLength = fis.read(buffer)) > 0) {
                                                outputStream.write(buffer, 0, readLength);
                                            }
                                            fis.close();
                                        }
                                    } catch (io.realm.internal.IOException e) {
                                        showErrorDialog();
                                        e.printStackTrace();
                                    } catch (java.io.IOException e) {
                                        // No file is made from a partial copy.
                                        showErrorDialog();
                                        e.printStackTrace();
                                        prog.dismiss();
                                        return;
                                    }

                                    // The title embeds the current time to the second in the
                                    // default locale, so each upload creates a new Drive file
                                    // instead of replacing an earlier one.
                                    String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault()).format(new Date());

                                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                            .setTitle("WS_" + timeStamp + ".json")
                                            .setMimeType("text/plain")
                                            .build();


                                    // The file is created from the filled contents. Its callback
                                    // dismisses the upload dialog before reporting success or
                                    // failure.
                                    folder.createFile(
                                            mGoogleApiClientDrive, changeSet, driveContents)
                                            .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                                                @Override
                                                public void onResult(DriveFolder.DriveFileResult driveFileResult) {
                                                    if (prog.isShowing()) {
                                                        prog.dismiss();
                                                    }
                                                    if (!driveFileResult.getStatus().isSuccess()) {
                                                        Log.d(tag, "Error while trying to create the file");
                                                        showErrorDialog();
                                                        return;
                                                    } else {
                                                        showSuccessDialog();
                                                        return;
                                                    }
                                                }
                                            });
                                }
                            }.start();
                        }
                    });
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        log("onDestroy");


    }

    /**
     * Disconnects and drops any previous client, then reads the saved "driveDefaultEmail"
     * preference. An empty value becomes null, so no account is forced. The new client uses
     * Drive.API with SCOPE_FILE. Connection failures either start a resolution or show the
     * availability error dialog, and each successful connection opens the folder picker.
     */
    public void buildGoogleApiClientDrive(final Activity activity) {

        if (mGoogleApiClientDrive != null) {
            mGoogleApiClientDrive.disconnect();
            mGoogleApiClientDrive = null;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        String defaultAccountName = sp.getString("driveDefaultEmail", "");

        Log.d("Setting", defaultAccountName);

        String defaultAc = null;
        if (!defaultAccountName.equals("")) {
            defaultAc = defaultAccountName;
        }

        mGoogleApiClientDrive = new GoogleApiClient.Builder(activity)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult result) {
                        Log.d(tag, "drive connection failure " + result.getErrorCode() + " " + result.getErrorMessage());
                        Log.i(tag, "GoogleApiClient connection failed: " + result.toString());
                        Log.d(tag, "connection failed");
                        // Without a resolution the failure is only logged; the user sees no
                        // message.
                        if (!result.hasResolution()) {
                            Log.d("error", "cannot resolve connection issue");


                        } else {
                            try {
                                result.startResolutionForResult(UploadActivity.this, REQUEST_CODE_RESOLUTION);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                                // If the resolution intent cannot be sent, the standard Play
                                // services error dialog for that error code is shown instead.
                                GoogleApiAvailability.getInstance().getErrorDialog(UploadActivity.this, result.getErrorCode(), 0).show();
                            }

                        }
                    }
                })
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        // Each successful connection goes straight to openFolderPicker, so the
                        // picker appears automatically after a first connect or after a resolved
                        // failure.
                        openFolderPicker();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .setAccountName(defaultAc)
                .build();
    }

    /**
     * Restricting the picker to the folder MIME type ensures the returned id can be used with
     * asDriveFolder.
     */
    private IntentSender buildIntent() {
        return Drive.DriveApi.newOpenFileActivityBuilder()
                .setMimeType(new String[]{DriveFolder.MIME_TYPE})
                .build(mGoogleApiClientDrive);
    }

    /**
     * Called from the createFile callback after a successful upload; it shows a toast and a
     * non-cancelable confirmation dialog.
     */
    final void showSuccessDialog() {
        Toast.makeText(this, "Backup successful!", Toast.LENGTH_SHORT).show();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogThemeMaterial);
        AlertDialog alert = builder.setMessage("Successfully saved on Google Drive.")
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setCancelable(false).create();

        alert.show();
    }

    /** May be called from the upload's worker thread; the toast is shown on the main thread. */
    final void showErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UploadActivity.this, "Backup Failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        log("onStop");
        if (mGoogleApiClientDrive != null && mGoogleApiClientDrive.isConnected()) {
            mGoogleApiClientDrive.disconnect();
        } else {
            Log.d(tag, "onstop else");
        }
    }


    /**
     * Set in onCreate and used there to choose the dark theme.
     */
    private SessionManager sessionManager;

    /**
     * A fixed four-row adapter; each row's click is forwarded to the listener with the row
     * position.
     */
    public static class BackupOptionAdapter extends RecyclerView.Adapter<BackupOptionAdapter.CardViewHolder> {
        /**
         * Must be set before any row is clicked, because CardViewHolder calls it without a null
         * check.
         */
        public OnItemClickListener listener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public BackupOptionAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backup_option, parent, false);

            return new CardViewHolder(itemView);
        }


        public interface OnItemClickListener {
            void onItemClick(View itemView, int position, int is_open);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            holder.setIsRecyclable(true);


            if (position == 0) {// server
                holder.iv_icon.setImageResource(R.drawable.server);
                holder.tv_title.setText("Backup on server (Recommended)");
                holder.tv_description.setText("(Sign in required) A copy of your words will be saved on our server. Previous copy will be replaced with new one. You can access the backup from any signed in device.");
            } else if (position == 1) {// local device storage
                holder.iv_icon.setImageResource(R.drawable.icon_folder);
                holder.tv_title.setText("Backup on Phone memory");
                holder.tv_description.setText("Word list will be saved as .json file in phone memory.");
            } else if (position == 2) {// share
                holder.iv_icon.setImageResource(R.drawable.share);
                holder.tv_title.setText("Share word list");
                holder.tv_description.setText("Share your word list with you friends by email, messenger, whats app etc.");
            } else if (position == 3) {// google drive
                holder.iv_icon.setImageResource(R.drawable.google_drive);
                holder.tv_title.setText("Save to Google Drive");
                holder.tv_description.setText("Save your word list safely in a Google Drive folder.");
            }

        }

        @Override
        public int getItemCount() {
            // The count is fixed at 4 to match the positions handled in onBindViewHolder and
            // onItemClick.
            return 4;
        }

        /**
         * A non-static inner class so that onClick can reach the adapter's listener field.
         */
        public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout rl;
            ImageView iv_icon;
            TextView tv_title;
            TextView tv_description;


            public CardViewHolder(View itemView) {
                super(itemView);
                this.rl = itemView.findViewById(R.id.rl);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_description = itemView.findViewById(R.id.tv_description);


                // Only the rl container listens for clicks, so taps elsewhere in the row are not
                // forwarded.
                rl.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // getLayoutPosition gives the row's index as currently laid out, and is_open is
                // always passed as 0.
                listener.onItemClick(v, getLayoutPosition(), 0);
            }
        }

    }

}
