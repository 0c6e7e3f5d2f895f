/*
 * Decides at startup whether the bundled dictionary has to be imported. If not, it goes straight
 * to LaunchActivity. Otherwise it shows the splash layout, opens a Realm instance and runs
 * UnzipAsyncTask. The task extracts the archive into the app's files directory in the background,
 * then parses the extracted file as a JSON array on the UI thread. An asynchronous Realm
 * transaction then replaces every Dictionary row with the parsed data. On success the loaded flag
 * and dictionary version code are saved and LaunchActivity starts. The shared Realm instance is
 * closed on each ending path.
 */
package com.brisarex.wordbank;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brisarex.wordbank.Additional.Dictionary;
import com.brisarex.wordbank.Utils.Constants;
import com.brisarex.wordbank.Utils.UnzipUtility;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    Realm realm;
    TextView tv_version;
    SessionManager sessionManager;
    TextView tvInfo;

    String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = new SessionManager(this);
        if (!Functions.isDictionaryUpdateAvailable(sessionManager)) {
            Log.d(TAG, "Dictionary update not available");
            startLaunchActivity(SplashActivity.this);
            // Returning here skips the layout and Realm setup, so realm stays null on this path.
            return;
        }

        setContentView(R.layout.activity_splash);
        realm = Realm.getDefaultInstance();

        tvInfo = findViewById(R.id.tvInfo);
        tv_version = findViewById(R.id.tv_version);
        tvInfo.setVisibility(View.GONE);
        tv_version.setText("Version: 5.0.69");

        if (Functions.isDictionaryUpdateAvailable(sessionManager)) {
            Log.d(TAG, "prepareDictionary");
            loadDictionary(this);
        }

    }

    /**
     * Also finishes the given activity so the splash is not left on the back stack.
     */
    public void startLaunchActivity(Activity activity) {
        Intent i = new Intent(activity, LaunchActivity.class);
        activity.startActivity(i);
        activity.finish();
    }

    public void loadDictionary(Activity activity) {
        Log.d("MainActivity", "loadDictionary func");


        //get location
        String destDir = activity.getFilesDir().getAbsolutePath();

        // The task writes into the app's private files directory; the path it returns is passed to
        // onPostExecute.
        new UnzipAsyncTask(activity, destDir).execute();
    }

    public void startLaunchActivity() {
        Intent i = new Intent(SplashActivity.this, LaunchActivity.class);
        startActivity(i);
        finish();
    }

    public class UnzipAsyncTask extends AsyncTask<Void, Void, String> {
        Activity context;
        String destDirectory;
        String TAG = "MainActivity";

        public UnzipAsyncTask(Activity context, String dest) {
            this.context = context;
            this.destDirectory = dest;
        }

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "onpre ");
            // The status text is only set and shown if it is currently hidden, as onCreate leaves
            // it.
            if (tvInfo.getVisibility() == View.GONE) {
                tvInfo.setText("Unzipping database. Please wait.");
                tvInfo.setVisibility(View.VISIBLE);
                Log.d(TAG, "Prog gone load");
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if unzip throws. getStringFromFile then fails in onPostExecute, and that
            // path shows the read-error toast and opens LaunchActivity.
            String dfile = null;
            try {
                UnzipUtility unzipUtility = new UnzipUtility();

                dfile = unzipUtility.unzip(context, destDirectory);

            } catch (Exception ex) {
                ex.printStackTrace();
            }


            Log.d("Async", "path= " + dfile);
            return dfile;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "onpost " + result);

            tvInfo.setText("Dictionary is loading...");

            final JSONArray js;
            try {
                String text = getStringFromFile(result);


                js = new JSONArray(text);
            } catch (Exception ex) {
                // Nothing is imported; the main screen opens and the next start tries again.
                Toast.makeText(SplashActivity.this, "Error reading dictionary file.", Toast.LENGTH_LONG).show();
                ex.printStackTrace();
                realm.close();
                startLaunchActivity();
                return;
            }

            // The transaction body runs on a background thread with its own Realm instance, passed
            // in as the parameter; the success and error callbacks run back on the UI thread.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Existing dictionary rows are deleted in the same transaction, so the import
                    // replaces the data instead of adding to it.
                    realm.where(Dictionary.class).findAll().deleteAllFromRealm();
                    for (int i = 0; i < js.length(); i++) {
                        try {
                            JSONObject item = js.getJSONObject(i);

                            Dictionary entry = realm.createObject(Dictionary.class);
                            // Each row's id is its index in the JSON array, starting at 0.
                            entry.setId(i);
                            entry.setWord(item.getString("word"));
                            entry.setMeaning(item.getString("meaning"));
                            entry.setPartsofspeech(item.getString("partsofspeech"));
                            entry.setSentence(item.getString("sentence"));
                            JSONArray g = item.getJSONArray("g");
                            ArrayList<String> stringList = new ArrayList<>();
                            for (int j = 0; j < g.length(); j++) {
                                stringList.add(g.getString(j));
                            }
                            entry.setSource(stringList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    log("transaction success");
                    if (tvInfo.getVisibility() == View.VISIBLE) {
                        tvInfo.setVisibility(View.GONE);
                    }

                    // The loaded flag and version code are written only after the transaction
                    // commits.
                    sessionManager.editor.putString(Tag.DictionaryLoaded, "yes").commit();
                    Log.d("Realm", "importFromJsonBig onsuccess" + sessionManager.pref.getString(Tag.DictionaryLoaded, "q"));

                    //set updated dict code
                    sessionManager.editor.putInt(Tag.DICTIONARY_VERSION_CODE, Constants.DICTIONARY_VERSION_CODE).commit();

                    realm.close();

                    Toast.makeText(SplashActivity.this, "Ready to go!", Toast.LENGTH_LONG).show();

                    startLaunchActivity();
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    // This path closes Realm and shows a toast but does not open LaunchActivity,
                    // so the splash screen stays up.
                    if (tvInfo.getVisibility() == View.VISIBLE) {
                        tvInfo.setVisibility(View.GONE);
                    }
                    log("transaction failed");
                    log(error.getMessage());
                    error.printStackTrace();
                    realm.close();
                    Toast.makeText(SplashActivity.this, "Error saving dictionary content.", Toast.LENGTH_LONG).show();

                }
            });
        }
    }


    /**
     * General functions
     ***/

    void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Reads the stream line by line with the default charset and appends a newline after every
     * line, including the last. The reader is closed before returning.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Throws if the path is null or the file cannot be opened, which the caller in onPostExecute
     * catches.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
