/*
 * Shows the account screen: premium status or remaining word count, a signed-in header with
 * profile picture, and buttons to buy ad removal, watch a rewarded video, list active offers and
 * consume an owned purchase. onCreateView wires the views, a Play Billing client, a Firebase auth
 * listener and a rewarded video ad, then calls setupAllViews. setupAllViews redraws everything
 * from SessionManager and the login state, and runs on start, on every auth change, after a reward
 * and when the login dialog closes. Purchase results come back through onPurchasesUpdated because
 * this fragment is the billing client's listener. The profile picture is cached in the session as
 * a Base64 PNG string and refreshed from its URL through Volley.
 */
package com.brisarex.wordbank;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.button.MaterialButton;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisarex.wordbank.Additional.MyProgressDialog;
import com.brisarex.wordbank.Utils.Constants;
import com.brisarex.wordbank.Utils.MySingleton;
import com.brisarex.wordbank.firestore.Offer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the billing purchase listener so results of launchBillingFlow arrive here, and the
 * login dialog's close listener so the views refresh once a login attempt ends.
 */
public class AccountFragment extends Fragment implements PurchasesUpdatedListener, LoginDialogFragment.OnLoginDialogCloseListener {

    /**
     * Created in onCreateView before any setupAllViews call; it supplies the premium flag, reward
     * points, name, email, picture link and cached picture string.
     */
    SessionManager sessionManager;
    /**
     * Request code handed to getErrorDialog when Play Services needs a user fix, so the result of
     * that dialog can be matched.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    TextView tvPremiumUser;
    TextView tvNameHeader;
    TextView tvEmailHeader;
    RoundedImageView ivProPic;
    TextView tv_current_point;

    LinearLayout ll_regular_user;
    ProgressDialog progressDialog;
    ImageLoader mImageLoader;
    MaterialButton btn_buy;
    MaterialButton btn_show_video;
    MaterialButton btn_share_app;


    MaterialButton btnLoginOut;

    /**
     * Dialog fragment shown only while the offers query runs; made non-cancelable in onCreateView.
     */
    MyProgressDialog myProgressDialog;
    String TAG = "AccountFragment";

    /**
     * Created after the first setupAllViews; a new ad is requested each time one closes, so the
     * button can find a loaded ad again.
     */
    RewardedVideoAd mRewardedVideoAd;
    /**
     * Built once per view with this fragment as listener; onCreateView and buyRemoveAd each start
     * their own connection on it.
     */
    BillingClient mBillingClient;
    /**
     * Kept in a field so onDestroyView removes the same instance that onCreateView added.
     */
    FirebaseAuth.AuthStateListener authStateListener;

    @Override
    public void onStart() {
        super.onStart();
        log("onStart");
        setupAllViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        // Must exist before setupAllViews runs at the end of this method, since every branch there
        // reads it.
        sessionManager = new SessionManager(getContext());
        ll_regular_user = rootView.findViewById(R.id.ll_regular_user);
        btn_buy = rootView.findViewById(R.id.btn_buy);
        tvPremiumUser = rootView.findViewById(R.id.tvPremiumUser);

        btnLoginOut = rootView.findViewById(R.id.btnLoginOut);


        tvNameHeader = rootView.findViewById(R.id.tvNameHeader);
        tvEmailHeader = rootView.findViewById(R.id.tvEmailHeader);
        ivProPic = rootView.findViewById(R.id.ivPropic);
        tv_current_point= rootView.findViewById(R.id.tv_current_point);
        btn_show_video= rootView.findViewById(R.id.btn_show_video);
        btn_share_app= rootView.findViewById(R.id.btn_share_app);
        myProgressDialog = new MyProgressDialog();
        // Non-cancelable so the user cannot dismiss it while the offers query is still running;
        // hideMyProgress closes it.
        myProgressDialog.setCancelable(false);
        // enablePendingPurchases is required by this billing library before build; purchase
        // updates go to onPurchasesUpdated on this fragment.
        mBillingClient = BillingClient.newBuilder(getContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();


        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);

        mImageLoader = MySingleton.getInstance(getContext()).getImageLoader();

        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                buyRemoveAd();
            }
        });


        btnLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signing out fires the auth listener below, which redraws the header; no explicit
                // refresh is needed here.
                if (Functions.isLoggedIn()) {

                    FirebaseAuth.getInstance().signOut();
                } else {


                    // The dialog targets this fragment, which implements its close listener, so
                    // dialogClosed can refresh the views after login; 213 is only the request code
                    // passed along.
                    LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                    loginDialogFragment.setCancelable(true);
                    loginDialogFragment.setTargetFragment(AccountFragment.this, 213);
                    loginDialogFragment.show(getFragmentManager(), "from_main");
                }
            }
        });


        btn_show_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad loads asynchronously after loadRewardedVideoAd; until
                // onRewardedVideoAdLoaded has fired the user gets a toast instead of a video.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    makeToast("Reward video is loading.");
                }
            }
        });

        btn_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button opens the list of active offers rather than a share sheet.
                prepareOfferData();
            }
        });
        // A listener is added on every view creation and removed when the view is destroyed. It
        // refreshes the views on sign-in and sign-out, including the signOut triggered by the
        // button.
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                log("onAuthStateChanged === " + firebaseAuth.getUid());
                setupAllViews();
            }
        };
        // Firebase also calls a newly added auth listener with the current state, so views are
        // refreshed again shortly after the direct call below.
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener);
        setupAllViews();


       // checkPlayServices may show a fix-it dialog; when it returns false no billing connection
       // is made and the buy button keeps its layout text.
       if (checkPlayServices()) {

           mBillingClient.startConnection(new BillingClientStateListener() {
               @Override
               public void onBillingSetupFinished(BillingResult billingResult) {
                   // The details are queried whatever the setup result; a failed setup surfaces as
                   // a non-OK code in the response check below.
                   List<String> skuList = new ArrayList<>();
                   skuList.add(Constants.removeAdItemSku);
                   SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                   params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                   mBillingClient.querySkuDetailsAsync(params.build(),
                           new SkuDetailsResponseListener() {

                               @Override
                               public void onSkuDetailsResponse(BillingResult billingResult,
                                                                List<SkuDetails> skuDetailsList) {
                                   // Show the price on the buy button
                                   if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {


                                       // Only one SKU is requested, so this loop sets the label
                                       // once; with several items the last one's price would win.
                                       for (SkuDetails skuDetails : skuDetailsList) {
                                           String price = skuDetails.getPrice();

                                           btn_buy.setText("Remove Ads and word limit: " + price);
                                       }
                                   }
                               }
                           });
               }

               @Override
               public void onBillingServiceDisconnected() {

               }
           });



        } else {
           Log.d(TAG, "Check play service: Not found");
       }



        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                log("onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                log("onRewardedVideoAdOpened");

            }

            @Override
            public void onRewardedVideoStarted() {
                log("onRewardedVideoStarted");

            }

            @Override
            public void onRewardedVideoAdClosed() {
                log("onRewardedVideoAdClosed");
                // Requesting the next ad on close keeps a video ready for the next button press.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                log("onRewarded");
                // Points are added first and the views redrawn after, so tv_current_point shows
                // the new remaining count at once.
                Functions.increaseRewardPoint(sessionManager);
                setupAllViews();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                log("onRewardedVideoAdLeftApplication");

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                log("onRewardedVideoAdFailedToLoad");

            }

            @Override
            public void onRewardedVideoCompleted() {
                log("onRewardedVideoCompleted");

            }
        });
        // First load; its result arrives through the listener set just above.
        loadRewardedVideoAd();

        rootView.findViewById(R.id.btn_consume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consumes an owned purchase so the remove-ads item can be bought again.
                querySkuDetailForConsume();
            }
        });


        return rootView;

    }


    private void prepareOfferData() {
        // Without a network the query is never started and the progress dialog is never shown.
        if (!Functions.isNetworkAvailable(getContext())) {
            makeToast("Network not available!");
            return;
        }

        // Shown before the async query; onComplete hides it first on both success and failure.
        showMyProgress();

        // Only offer documents whose isActive field is true are fetched.
        Functions.getOfferReference().whereEqualTo("isActive", true).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        hideMyProgress();
                        if (task.isSuccessful()) {
                            List<Offer> offerList = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                log(document.getId() + " => " + document.getData());
                                // toObject maps each document's fields onto an Offer, which needs
                                // a no-argument constructor and matching fields for Firestore.
                                offerList.add(document.toObject(Offer.class));
                            }

                            // An empty result shows a toast and no dialog.
                            if (offerList.size() <= 0) {
                                Toast.makeText(getContext(), "No notifications.", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Highest serial first
                            Collections.sort(offerList, new Comparator<Offer>() {
                                // Compares explicitly instead of subtracting; serials 3, 7, 5 end
                                // up as 7, 5, 3.
                                @Override
                                public int compare(Offer object1, Offer object2) {
                                    if (object1.serial > object2.serial) {
                                        return -1;
                                    } else if (object1.serial < object2.serial) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });

                            OffersDialogFragment offersDialogFragment = new OffersDialogFragment();
                            // The sorted list is handed over before show so the dialog has its
                            // data when it builds its view.
                            offersDialogFragment.setdata(offerList);
                            offersDialogFragment.show(getFragmentManager(), "from_list");
                        } else {
                            // A failed query is only logged; the progress dialog is already
                            // hidden.
                            log("Error getting documents: + " + task.getException());
                        }
                    }
                });
    }

    void hideMyProgress() {
        // The visibility check avoids dismissing a dialog that is not showing.
        if (myProgressDialog.isVisible()) {
            myProgressDialog.dismiss();
        }
    }

    void showMyProgress() {
        // Keeps a second call from stacking another progress dialog while one is visible.
        if (!myProgressDialog.isVisible()) {
            myProgressDialog.show(getFragmentManager(), "");
        }
    }

    private void loadRewardedVideoAd() {
        // Uses the ad unit from Constants with a default request; load results go to the
        // RewardedVideoAdListener set in onCreateView.
        mRewardedVideoAd.loadAd(Constants.REWARD_AD_UNIT_ID,
                new AdRequest.Builder().build());
    }


    /**
     * Premium users see only the premium label; others see the regular-user block with remaining
     * words, reward points included. Logged in, the header comes from stored prefs with blank
     * defaults; logged out, it falls back to the app title and the default picture.
     */
    private void setupAllViews() {
        if (sessionManager.isPremium()) {
            tvPremiumUser.setVisibility(View.VISIBLE);

            ll_regular_user.setVisibility(View.GONE);

        } else {
            tvPremiumUser.setVisibility(View.GONE);

            ll_regular_user.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the count into text for setText.
            tv_current_point.setText(""+Functions.getRemainingWordCountWithReward(sessionManager));

        }
        if (Functions.isLoggedIn()) {
            btnLoginOut.setText("Log out");
            tvEmailHeader.setText(sessionManager.pref.getString(Tag.email, ""));
            tvNameHeader.setText(sessionManager.pref.getString(Tag.name, ""));
            // Shows the cached picture at once, then refreshes it from the stored link.
            loadProPic();

            btnLoginOut.setText("   Log out   ");
        } else {
            tvEmailHeader.setText("");
            tvNameHeader.setText("Word Store");
            ivProPic.setImageResource(R.drawable.profile_pic);

            btnLoginOut.setText("   Log in to add more words   ");
        }
    }

    private void makeToast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }


    public void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Network check, then Play Services check, then a fresh billing connection, a details query
     * and a purchase flow for the first item; the outcome arrives in onPurchasesUpdated.
     */
    private void buyRemoveAd() {

        log("buyRemoveAd");
        if (!Functions.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "Network not available", Toast.LENGTH_SHORT).show();
            return;
        }
        log("network available");


       if (checkPlayServices()) {


           mBillingClient.startConnection(new BillingClientStateListener() {
               @Override
               public void onBillingSetupFinished(BillingResult billingResult) {
                   List<String> skuList = new ArrayList<>();
                   skuList.add(Constants.removeAdItemSku);
                   SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                   params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                   mBillingClient.querySkuDetailsAsync(params.build(),
                           new SkuDetailsResponseListener() {

                               @Override
                               public void onSkuDetailsResponse(BillingResult billingResult,
                                                                List<SkuDetails> skuDetailsList) {
                                   // Launch the purchase flow for the first returned item
                                   if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null
                                           && !skuDetailsList.isEmpty()) {
                                       BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                               .setSkuDetails(skuDetailsList.get(0))
                                               .build();
                                      // The billing UI is launched from the host activity; the
                                      // result is not returned here but delivered to
                                      // onPurchasesUpdated.
                                      mBillingClient.launchBillingFlow(getActivity(), flowParams);
                                   }
                               }
                           });
               }

               @Override
               public void onBillingServiceDisconnected() {

               }
           });



        } else {
            Log.d(TAG, "Check play service: Not found");
        }


    }




    /**
     * Encodes a bitmap as a Base64 PNG string for storage in the session. PNG is lossless, so the
     * quality value 100 has no effect. A null bitmap raises NullPointerException and a very large
     * one may run out of memory; both give null.
     */
    public static String BitmapToString(Bitmap bitmap) {
        String temp = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            temp = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (NullPointerException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
        return temp;
    }

    /**
     * Base64 DEFAULT matches the encoder above. decodeByteArray returns null for bytes that are not
     * an image.
     */
    public static Bitmap decodeFromBase64(String input) {
        // Base64.decode throws IllegalArgumentException when the string is not valid Base64.
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Two stages: a cached picture string is shown only when logged in, then the picture link is
     * fetched and a successful result replaces the image and the cache. With a cached string but
     * an empty link, the cached bitmap is set and then replaced by the default drawable.
     */
    private void loadProPic() {
        log("loadProPic");
        String imageString = sessionManager.getProPicImageString();
        if (imageString != null && Functions.isLoggedIn()) {
            log("imageString!=null");
            Bitmap bitmap = decodeFromBase64(imageString);
            ivProPic.setImageBitmap(bitmap);
        }

        // The try covers reading the link and starting the request; any exception is printed and
        // the current picture stays.
        try {
            String imageUrl = sessionManager.pref.getString(Tag.picLink, "");
            log("imageUrl = " + imageUrl);
            if (!imageUrl.isEmpty()) {
                log("imageUrl!= blank");
                // Volley may call onResponse first from its cache, with a null bitmap while the
                // request is still pending. That call is skipped, so the cached picture stays.
                mImageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        if (imageContainer.getBitmap() != null) {
                            ivProPic.setImageBitmap(imageContainer.getBitmap());
                            // Re-caching each downloaded bitmap lets the next loadProPic show it
                            // before the network answers.
                            sessionManager.saveProPicImageAsString(BitmapToString(imageContainer.getBitmap()));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
            } else {
                ivProPic.setImageResource(R.drawable.profile_pic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only for SUCCESS. A user-fixable problem shows the platform's error dialog; any
     * other problem is logged; both return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getContext());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }


    /**
     * queryPurchases returns the in-app purchases the Play Store has cached for this user, without
     * a network round trip; only the first one is consumed.
     */
    private void querySkuDetailForConsume() {

        // Consumes the first owned in-app purchase
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        Log.d("RemoveAd", "querySkuDetailForConsume result = " + result.getPurchasesList().toString());
        Log.d("RemoveAd", "querySkuDetailForConsume result size  = " + result.getPurchasesList().size());

        //check result is not empty
        if(!result.getPurchasesList().isEmpty()){
            // With several owned items only the first is consumed; the rest stay owned.
            consumePurchase(result.getPurchasesList().get(0).getPurchaseToken());
        }

    }


    /**
     * Consuming the token lets the same item be bought again. Success is only logged; the
     * session's premium state and the views are not changed here.
     */
    private void consumePurchase(String purchaseToken) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    Log.d(TAG,"onConsumeResponse response ok");


                }
            }
        });



    }




    @Override
    public void dialogClosed() {
        setupAllViews();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        log("onPurchasesUpdated response code = "+billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : list) {
                LaunchActivity.handlePurchase(purchase, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        log("onAcknowledgePurchaseResponse = "+ billingResult.getResponseCode());
                    }
                });
            }
        }
    }
}
