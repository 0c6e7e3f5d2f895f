/*
 * Hosts the app's main screen: a bottom navigation bar swaps five fragments into one frame and
 * remembers the chosen tab in preferences. Each start checks a remote version document, a
 * backup-reminder threshold and a what's-new version. A billing client re-queries in-app purchases
 * on every resume to set the premium flag and hide the banner ad, while a signed-in user's
 * Firestore document supplies manual premium flags and receives usage stats. onCreate must run
 * first because it builds sessionManager, mBillingClient, realm, mAuth and mAuthListener, which
 * the later lifecycle methods and callbacks use; onDestroy closes the Realm instance opened there.
 */
package com.brisarex.wordbank;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.brisarex.wordbank.Additional.Word;
import com.brisarex.wordbank.Utils.Constants;
import com.brisarex.wordbank.Utils.Versions;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PurchasesUpdatedListener because the billing client built in onCreate passes this
 * activity as its listener, so results of any purchase flow arrive in onPurchasesUpdated.
 */
public class LaunchActivity extends AppCompatActivity
implements PurchasesUpdatedListener{


    /**
     * Created first in onCreate; its pref and editor fields are read and written directly
     * throughout this class, so no other member may touch it before onCreate has run.
     */
    SessionManager sessionManager;

    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;

    static BottomNavigationView navigation;

    Realm realm;
    /**
     * Request code for the restore screen started by showRestoreOptionDialog; its result comes
     * back through onActivityResult, which hands it on to the fragments.
     */
    public static final int RESTORE_INTENT_CODE = 243;
    public static String TAG = "LaunchActivity";
    /**
     * Static and rebuilt on every onCreate; the static handlePurchase acknowledges purchases
     * through whichever client was built last.
     */
    public static BillingClient mBillingClient;
    static final int REQUEST_CODE_BACKUP = 76;
    static final int REQUEST_CODE_RESTORE = 77;



    /**
     * Saves the tapped item's id, then shows a new instance of the matching fragment, so switching
     * tabs never reuses an earlier fragment's state.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The stored value is a menu resource id, not a position; onCreate checks it against
            // the five known ids before restoring it.
            sessionManager.editor.putInt(Tag.savedBottomNavigationIndex,item.getItemId()).commit();

            switch (item.getItemId()) {
                case R.id.navigation_list:
                    changeFragment(new FragmentListAllWords());
                    return true;
                case R.id.navigation_dictionary:
                    changeFragment(new DictionaryFragment());
                    return true;
                case R.id.navigation_practice:
                      changeFragment(new ExamFragmentMain());
                    return true;
                case R.id.navigation_account:
                      changeFragment(new ShopFragment());
                    return true;
                case R.id.navigation_settings:
                    changeFragment(new Settings());
                    return true;
            }
            // Returning false for an id outside the five cases tells the view not to mark that
            // item as selected.
            return false;
        }
    };

    private void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace drops whatever fragment is in mainframe, and no back-stack entry is added, so
        // the back key reaches onBackPressed rather than an earlier tab.
        fragmentManager.beginTransaction().replace(R.id.mainframe, fragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Added here and removed in onStop, so auth changes are only logged while the activity is
        // visible.
        mAuth.addAuthStateListener(mAuthListener);

        // These run on every start, including returns from other activities, so each relies on its
        // own guard: the daily limit in showAppUpdateDialog, the word-count threshold and the
        // saved what's-new version.
        checkForUpdate();
        showBackupDialog();
        showWhatsNewDialog();

        // Counts visible starts; the separate "forever" counter is incremented once per onCreate.
        sessionManager.incrementAppLaunch();
        log("Total app launches = " + sessionManager.getAppLaunchCount());
        log("Total app launches forever = " + sessionManager.getAppLaunchCountForever());
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm instance opened in onCreate; updateInfoToFirestore reads word counts
        // from this same instance, so it must finish before this point.
        realm.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-querying on each resume lets the premium flag follow purchases made or lost while the
        // app was in the background.
        checkOfflinePurchase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            sessionManager = new SessionManager(this);

            // setTheme has to come before setContentView, or the layout would be inflated with the
            // default theme.
            if (sessionManager.getNightModeEnabled()) {
                setTheme(R.style.AppThemeDark);
            }

            setContentView(R.layout.activity_launch);
            MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

            // enablePendingPurchases lets the billing client return PENDING purchases;
            // checkOfflinePurchase does not count those as premium.
            mBillingClient = BillingClient.newBuilder(this)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();

            realm = Realm.getDefaultInstance();

            navigation = findViewById(R.id.navigation);

            log("isp_i = " + sessionManager.isPremium_i());
            log("isp_a = " + sessionManager.isPremium_a());
            log("isp_m = " + sessionManager.isPremium_manual());

            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

            // Defaults to the list tab's id when nothing has been saved yet.
            int prevSelectedNavigationItemIndex = sessionManager.pref.getInt(Tag.savedBottomNavigationIndex, R.id.navigation_list);

            List<Integer> actionsitems = new ArrayList<>();
            actionsitems.add(R.id.navigation_list);
            actionsitems.add(R.id.navigation_dictionary);
            actionsitems.add(R.id.navigation_practice);
            actionsitems.add(R.id.navigation_account);
            actionsitems.add(R.id.navigation_settings);

            // Any stored value that is not one of the five ids, such as a stale resource id, falls
            // back to the list tab.
            if (!actionsitems.contains(prevSelectedNavigationItemIndex)) {
                prevSelectedNavigationItemIndex = R.id.navigation_list;
            }

            // Selecting the item fires the listener set just above, so this call also loads the
            // first fragment and saves the id again; the listener therefore has to be attached
            // first.
            navigation.setSelectedItemId(prevSelectedNavigationItemIndex);
            mAdView = findViewById(R.id.adViewMainActivityBottom);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            //firebase ****************************************************************************
            mAuth = FirebaseAuth.getInstance();
            // Only logs sign-in state; it is registered in onStart, which runs after this
            // assignment.
            mAuthListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    if (user != null) {
                        // User is signed in
                        Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                        Uri photoUrl = user.getPhotoUrl();
                        Log.d(TAG, "onAuthStateChanged:profile photo:"+(photoUrl != null ? photoUrl.getPath() : null));
                    } else {
                        // User is signed out
                        Log.d(TAG, "onAuthStateChanged:signed_out");
                    }
                }
            };
            //firebase ****************************************************************************

            Calendar calendar = Calendar.getInstance();
            // Packs the date into one increasing number, year times 1000 plus day of year; day 45
            // of a year gives year*1000+45, and since a day never exceeds 366, later days always
            // give larger values.
            int currentDayOfYear = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            Log.d(TAG, "onstart dayof year: " + currentDayOfYear);
            sessionManager.editor.putInt(Tag.dayofyearAlerm, currentDayOfYear).commit();

            // Counted once per activity creation, unlike the per-start counter in onStart; the
            // value is later sent as appLaunch.
            sessionManager.incrementAppLaunchForever();

            //set alarms to show reminder notification
            Functions.setAlarm(this);

        log("getNightModeEnabled()" + sessionManager.getNightModeEnabled());

        // For signed-in users only: pull the manual premium flags from Firestore and push the
        // current stats.
        if (Functions.isLoggedIn()) {
            checkIsPremiumManual();
            log("Functions.isLoggedIn() update user info");
            updateInfoToFirestore(sessionManager, realm);
        }

        // Uses the premium state stored by earlier sessions, so the banner goes away before the
        // asynchronous billing and Firestore checks have answered.
        if (sessionManager.isPremium()) {
            removeAds();
        }



    }

    AdView mAdView;

    /**
     * Destroys the ad view and hides it; several asynchronous callbacks call this whenever they
     * find premium state.
     */
    private void removeAds() {
        Log.d(TAG, "remove ads");
        mAdView.destroy();
        mAdView.setVisibility(View.GONE);
    }

    private void showWhatsNewDialog() {
        int savedWhatsNewVersion = sessionManager.getSavedWhatsNewVersion();
        // This method never stores a new saved version itself, so the dialog reappears on each
        // start until the saved version reaches WHATS_NEW_DIALOG_VERSION.
        if (Constants.WHATS_NEW_DIALOG_VERSION > savedWhatsNewVersion) {
            Log.d("Whatsnew", "showing");
            Functions.openWhatsNewDialog(getSupportFragmentManager());

        } else {
            Log.d("Whatsnew", "not showing");
        }

    }


    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it opens a cancelable exit dialog tagged
        // "from_main".
        ExitDialogFragment dialog = new ExitDialogFragment();
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), "from_main");

    }


    private void showBackupDialog() {
        log("showBackupDialog");
        log("showBackupDialog count = " + sessionManager.getBackupAddWordCount());

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is stored as a string with default "20" and converted by
        // Integer.parseInt, which throws NumberFormatException on a non-numeric value.
        String countstr = mPrefs.getString("key_count_word_for_backup", "20");
        int count = Integer.parseInt(countstr);

        // With the default threshold of 20, the twentieth counted word triggers the backup prompt
        // and a toast, and the counter is reset so the prompt waits for another 20 words.
        if (sessionManager.getBackupAddWordCount() >= count) {
            log("showBackupDialog  >" + count);
            showUploadOptionDialog(this);
            Toast.makeText(this,"Time to backup your word list",Toast.LENGTH_LONG).show();
            sessionManager.resetBackupAddWordCount();
        }
    }


    void checkForUpdate() {
        //just check firebase for current version
        DocumentReference documentReference = Functions.getUpdateReference();

        // Bound to this activity: the listener is dropped when it stops, and onStart checks again.
        documentReference.get()
                .addOnCompleteListener(this, new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());

                                // Maps the document's fields onto Versions; video_reward and codes
                                // are read from it below.
                                Versions doc = document.toObject(Versions.class);

                                sessionManager.setVideoReward(doc.video_reward);

                                List<Long> codes = doc.codes;
                                log("codes = " + codes.toString());
                                // codes holds the allowed version numbers; Collections.max throws
                                // NoSuchElementException on an empty list.
                                long maxVersion = Collections.max(codes);
                                // The same number is sent as currentVersion in
                                // updateInfoToFirestore, so both places need the same value.
                                long current_version = 69;

                                log("current_version = " + current_version + " maxVersion = " + maxVersion);

                                log("contain my version = " + codes.contains(current_version));


                                // With codes [65, 69, 72] the max 72 exceeds 69 and 69 is listed,
                                // so an optional dialog appears; with [70, 72] 69 is missing and
                                // the dialog forces an update or exit.
                                if (current_version < maxVersion) {
                                    showAppUpdateDialog(codes.contains(current_version));
                                }


                            } else {
                                Log.d(TAG, "No such document");
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                            Log.d(TAG, "get failed with ", task.getException().getCause());
                        }
                    }
                });
    }


    private void showAppUpdateDialog(boolean containsCurrentVersion) {
        log("showAppUpdateDialog");
        long timeShown = sessionManager.getWhenUpdateDialogShowed();
        long currentTime=System.currentTimeMillis();
        long diff=currentTime - timeShown;
        log("mili difference = " + diff);

        // show the dialog at most once a day
        if (Math.abs(diff) < 1000 * 60 * 60 * 24) {
            // The stored time comes from the last optional dialog; a dialog 23 hours ago gives
            // diff below 86,400,000 ms and returns, and Math.abs also blocks when the stored time
            // lies up to a day in the future.
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogThemeMaterial);

        String dialogMsg="";

        // A listed version gets a cancelable dialog with "Later"; an unlisted one gets a
        // non-cancelable dialog whose "Exit" button finishes this activity.
        if (containsCurrentVersion) {
            dialogMsg="New update available.";

            // Display a negative button on alert dialog
            builder.setNegativeButton("Later",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
            });


        } else {
            dialogMsg="This version is no longer available for use. Please update app.";

            builder.setNegativeButton("Exit",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   finish();
                }
            });

        }


        // Display a message on alert dialog
        builder.setMessage(dialogMsg);



        // Display a positive button on alert dialog
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //open play store
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + getPackageName()));
                try {
                    // The market URI opens the store app; if no activity handles it, the catch
                    // opens Functions.STORE_URL in whatever handles web links.
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Functions.STORE_URL)));
                }

            }
        });


        // Finally, make the alert dialog using builder
        builder.setCancelable(containsCurrentVersion).show();

        // Only the optional dialog records its time, so the forced dialog is throttled only by an
        // earlier optional one and otherwise returns on the next start.
        if (containsCurrentVersion) {
            sessionManager.setTimeUpdateDualogShown();
        }

    }


    /**
     * Reads the signed-in user's document; an absent document or field counts as false, so the
     * stored manual flags are overwritten with the remote values on every signed-in launch.
     */
    private void checkIsPremiumManual() {
        DocumentReference docRef = Functions.getDocumentReference();

        docRef.get().addOnCompleteListener(this,new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    Log.d(TAG, "Cached document data: " + document.getData());
                    boolean isPremium = false;
                    if (document.contains("isPremium")) {
                        isPremium = document.getBoolean("isPremium");
                    }

                    boolean isPremium_i = false;
                    if (document.contains("isPremium_i")) {
                        isPremium_i = document.getBoolean("isPremium_i");
                    }

                    sessionManager.setPremiumManual(isPremium);
                    sessionManager.setPremium_i(isPremium_i);

                    // Checked again after storing the flags, so a manual grant hides the banner
                    // during this same session.
                    if (sessionManager.isPremium()) {
                        removeAds();
                    }

                } else {
                    Log.d(TAG, "Cached get failed: ", task.getException());
                }
            }
        });
    }


    static void log(String text) {
        Log.d(TAG, text);
    }


    /**
     * Starts a billing connection each call and, once set up, reads the cached in-app purchases
     * synchronously via queryPurchases.
     */
    public void checkOfflinePurchase() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Query for user purchases - INAPP purchases
                Purchase.PurchasesResult purchasesResult
                        = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

                // Check what data you got from purchasesResult
                List<Purchase> purchases = purchasesResult.getPurchasesList();

                log("checkOfflinePurchase response== " + purchasesResult.getResponseCode());
                log("checkOfflinePurchase list == " + purchases);

                // No owned in-app purchase clears the premium flag, even if it was set in an
                // earlier session.
                if (purchases == null || purchases.isEmpty()) {
                    log("checkOfflinePurchase = No Prod");
                    sessionManager.setIsPremium(false);
                }else{
                    log("checkOfflinePurchase = Prod ok = " + purchases.toString());

                    // Every purchase goes to handlePurchase, but only PURCHASED ones grant
                    // premium; one PENDING and one PURCHASED purchase still give true.
                    boolean hasCompletedPurchase = false;
                    for(Purchase p:purchases) {
                        handlePurchase(p,acknowledgePurchaseResponseListener);
                        if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            hasCompletedPurchase = true;
                        }
                    }

                    sessionManager.setIsPremium(hasCompletedPurchase);
                    if (sessionManager.isPremium()) {
                        removeAds();
                    }

                }

            }

            // Nothing is retried here; the next onResume opens a new connection.
            @Override
            public void onBillingServiceDisconnected() {
            }

        });
    }


    /**
     * Acknowledges only purchases in PURCHASED state that are not acknowledged yet; Google Play
     * refunds unacknowledged purchases after three days. Uses the static mBillingClient, so it
     * needs onCreate to have built the client.
     */
    public static void handlePurchase(Purchase purchase,final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        // Acknowledge completed purchases that have not been acknowledged yet
        int purchaseState=purchase.getPurchaseState();
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            log("handlePurchase");
            if (!purchase.isAcknowledged()) {
                log("handlePurchase  isAcknowledged() = False");
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }else{
                log("handlePurchase  isAcknowledged() = True");
            }

        }
    }


    /**
     * Only logs the acknowledgment's response code; premium state is set in checkOfflinePurchase
     * regardless of the outcome.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener= new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            log("onAcknowledgePurchaseResponse = " + billingResult.getResponseCode());
        }
    };

    /**
     * Forwards every result, such as RESTORE_INTENT_CODE from the restore screen, to each fragment
     * the manager holds, so each fragment must check requestCode itself.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        log("onActivityResult");
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }


    }



    /**
     * Asks for WRITE_EXTERNAL_STORAGE through Dexter and opens UploadActivity only when it is
     * granted; denial just logs.
     */
    public static void showUploadOptionDialog(final Activity activity) {


        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // permission is granted, open the backup screen
                        log("onRequestPermissionsResult Granted = " + response.getPermissionName());
                        activity.startActivity(new Intent(activity, UploadActivity.class));
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        log("onRequestPermissionsResult Denied = " + response.getPermissionName());
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the request at once instead of showing an explanation first.
                        token.continuePermissionRequest();
                        log("onPermissionRationaleShouldBeShown = " );
                    }
                }).check();

    }

    /**
     * Same permission flow as the backup prompt, but starts RestoreActivity for a result on the
     * given activity, so the result returns to that activity's onActivityResult.
     */
    public static void showRestoreOptionDialog(final Activity activity) {



        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // permission is granted, open the restore screen
                        log("onRequestPermissionsResult Granted = " + response.getPermissionName());
                        Intent intent = new Intent(activity,RestoreActivity.class);
                        activity.startActivityForResult(intent, RESTORE_INTENT_CODE);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        log("onRequestPermissionsResult Denied = " + response.getPermissionName());
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                        log("onPermissionRationaleShouldBeShown = " );
                    }
                }).check();



    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        log("onRequestPermissionsResult requestCode = " + requestCode);

        // Looks only at the first result and just logs it; the Dexter listeners above decide what
        // happens after a grant.
        if (grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }


    /**
     * Checks sign-in again because it is static and callable with any session and Realm. Merge
     * keeps the document's other fields, such as the manual premium flags read in
     * checkIsPremiumManual; wordCount is the number of Word rows cast to int, and lastOnline is
     * filled in by the server.
     */
    public static void updateInfoToFirestore(SessionManager sessionManager, Realm realm) {
        if(Functions.isLoggedIn()) {
            Map<String, Object> mapData = new HashMap<>();
            mapData.put("name", sessionManager.pref.getString(Tag.name, ""));
            mapData.put("email", sessionManager.pref.getString(Tag.email, ""));
            mapData.put("appLaunch", sessionManager.getAppLaunchCountForever());
            mapData.put("ratingStat", sessionManager.getRatingStat());
            mapData.put("wordCount", (int) realm.where(Word.class).count());
            mapData.put("lastOnline", FieldValue.serverTimestamp());
            mapData.put("nightMode", sessionManager.getNightModeEnabled());
            mapData.put("currentVersion", 69);
            mapData.put("isPremium_a", sessionManager.isPremium_a());
            DocumentReference docRef = Functions.getDocumentReference();
            docRef.set(mapData, SetOptions.merge())
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                log("updateInfoToFirestore = success");
                            } else {
                                log("updateInfoToFirestore = failed");
                                // A failed task always carries an exception, so getException is
                                // not null on this branch.
                                log("updateInfoToFirestore error = " + task.getException().getMessage());

                            }
                        }
                    });
        }
    }


    /**
     * Fetches the instance ID and logs its token; on failure it returns before getResult, which
     * would throw for a failed task.
     */
    private void getCurrentFMCTocken() {
        //get current token
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // Get new Instance ID token

                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();

                        log("Get new Instance ID token  = " + token);
                    }
                });
    }



    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        log("onPurchasesUpdated response = " + billingResult.getResponseCode());
        // Code 0 is BillingResponseCode.OK; a null list ends here, otherwise checkOfflinePurchase
        // re-queries all purchases instead of using the passed list, which also acknowledges them
        // and updates premium.
        if (billingResult.getResponseCode() == 0) {
            if (purchases == null) {
                return;
            } else {
                checkOfflinePurchase();
                log("purchases = " + purchases.toString());


            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            log("onPurchasesUpdated response = User canceled");

        }
    }
}
