/*
 * Drives the main screen's account tab in Robolectric the way a user would: logging in and out,
 * rewarded words, the in-app purchase, premium status set on the server, offers and the about tab.
 * Each action is followed by Screens.idle so its results are in place before the asserts read
 * them. Shared preferences, read through SessionManager, are checked next to what the views show.
 */
package com.brisarex.wordbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.brisarex.wordbank.firestore.Offer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The account tab of the main screen, used as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    /**
     * The session reads and writes the same shared preferences as the app, so tests can set values
     * before the screen opens and check the values the screen saved.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final SessionManager session = new SessionManager(app);
    ActivityController<LaunchActivity> controller;
    LaunchActivity main;

    void open() {
        // Launches the main activity with the account tab selected. The controller is kept so
        // tests can stop, start, pause and resume the activity.
        controller = Screens.launch(R.id.navigation_account);
        main = controller.get();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets the handler's posted work and dialogs finish before the caller
     * asserts.
     */
    void click(int id) {
        main.findViewById(id).performClick();
        Screens.idle();
    }

    void logIn(String email, String password) {
        click(R.id.btnLoginOut);
        // The login button opens the form as a dialog fragment tagged "from_main". The form's
        // fields are filled in before its own login button is pressed.
        View form = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("from_main")).getView();
        ((EditText) form.findViewById(R.id.etLoginEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etLoginPassword)).setText(password);
        form.findViewById(R.id.btnLogin).performClick();
        Screens.idle();
    }

    @Test
    public void logInShowsTheHeaderAndLogOutClearsIt() throws Exception {
        open();
        assertEquals("Word Store", text(R.id.tvNameHeader));
        assertEquals("   Log in to add more words   ", text(R.id.btnLoginOut));
        // With both fields empty the form only shows a toast and does not close. It is dismissed
        // by hand so the next logIn finds the new dialog under the tag, not this one.
        logIn("", "");
        assertEquals("Please enter your email and password.", ShadowToast.getTextOfLatestToast());
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("from_main")).dismiss();
        logIn("ann@example.com", "secret");
        assertEquals("ann", text(R.id.tvNameHeader));
        assertEquals("ann@example.com", text(R.id.tvEmailHeader));
        assertEquals("   Log out   ", text(R.id.btnLoginOut));
        assertEquals(FirebaseAuth.getInstance().getUid(), session.pref.getString(Tag.UID, ""));

        // back on the tab while the picture is still loading: the saved picture stays
        String saved = AccountFragment.BitmapToString(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        session.saveProPicImageAsString(saved);
        // The server answers with an empty body, so the picture download brings nothing usable.
        // The saved string must survive that answer unchanged.
        HttpServer pictures = DictionaryTest.canned("", new String[1]);
        session.editor.putString(Tag.picLink, "http://127.0.0.1:" + pictures.getAddress().getPort() + "/me.png").commit();
        // Stopping and starting the activity runs the tab's start-up again, which is when it loads
        // the picture link.
        controller.stop().start();
        Screens.idle();
        assertNotNull(((ImageView) main.findViewById(R.id.ivPropic)).getDrawable());
        assertEquals(saved, session.getProPicImageString());
        pictures.stop(0);

        // The same button logs out once a user is signed in. The header goes back to the app's
        // name and an empty email.
        click(R.id.btnLoginOut);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Word Store", text(R.id.tvNameHeader));
        assertEquals("", text(R.id.tvEmailHeader));
    }

    @Test
    public void rewardedVideoGrowsTheRemainingWordsAndAddingShrinksThem() {
        // Sets the reward to 3 words per video before the screen opens, so the tab can use this
        // value in place of one from the server.
        session.setVideoReward(3);
        open();
        assertEquals(String.valueOf(Functions.FREE_WORDS), text(R.id.tv_current_point));
        click(R.id.btn_show_video);
        // FREE_WORDS plus the reward of 3.
        assertEquals(String.valueOf(Functions.FREE_WORDS + 3), text(R.id.tv_current_point));

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_list);
        Screens.idle();
        // The list tab's add button opens the add-word form tagged "from_list".
        click(R.id.fab);
        View form = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("from_list")).getView();
        ((EditText) form.findViewById(R.id.etAddWord)).setText("grape");
        ((EditText) form.findViewById(R.id.etAddMeaning)).setText("a fruit");
        form.findViewById(R.id.btn_save).performClick();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_account);
        Screens.idle();
        // One word added takes one from the count: FREE_WORDS + 3 - 1 = FREE_WORDS + 2.
        assertEquals(String.valueOf(Functions.FREE_WORDS + 2), text(R.id.tv_current_point));
    }

    /**
     * Asks the billing client for current in-app purchases, so the test can see what was bought,
     * acknowledged or consumed. The purchase listener does nothing because only the query is used.
     */
    List<Purchase> purchases() {
        return BillingClient.newBuilder(app).setListener((r, p) -> { }).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    @Test
    public void buyingAnswersUnpaidAndAPurchaseMakesThePremiumUser() {
        open();
        // Without a product price the button shows only its label, and tapping it makes no one
        // premium.
        assertEquals("Remove Ads and word limit", text(R.id.btn_buy));
        click(R.id.btn_buy);
        assertFalse(session.isPremium());

        // Once the product exists, reopening the tab shows its price on the button.
        PlayStoreStandIn.addProduct(com.brisarex.wordbank.Utils.Constants.removeAdItemSku, "$1.99");
        open();
        assertEquals("Remove Ads and word limit: $1.99", text(R.id.btn_buy));
        click(R.id.btn_buy);
        assertFalse(session.isPremium());
        // Tapping buy with no purchase made leaves the user regular, with no purchase and the
        // bottom ad showing.
        assertTrue(purchases().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adViewMainActivityBottom).getVisibility());

        PlayStoreStandIn.addPurchase(com.brisarex.wordbank.Utils.Constants.removeAdItemSku);
        // Pausing and resuming makes the activity check purchases again. The new purchase is then
        // acknowledged and marks the user premium by purchase.
        controller.pause().resume();
        Screens.idle();
        assertTrue(session.isPremium_a());
        assertTrue(purchases().get(0).isAcknowledged());
        assertEquals(View.GONE, main.findViewById(R.id.adViewMainActivityBottom).getVisibility());
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_account);
        Screens.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvPremiumUser).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_regular_user).getVisibility());

        // Consuming the purchase clears it from the purchase list. After the next resume the user
        // is no longer premium.
        click(R.id.btn_consume);
        assertTrue(purchases().isEmpty());
        controller.pause().resume();
        Screens.idle();
        assertFalse(session.isPremium());
    }

    @Test
    public void premiumSetByHandOnTheServerRemovesTheAds() {
        // The user is signed in first so that getDocumentReference points at this user's document,
        // where the isPremium flag is written.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("bob@example.com", "pw");
        Screens.idle();
        Map<String, Object> user = new HashMap<>();
        user.put("isPremium", true);
        Functions.getDocumentReference().set(user);
        Screens.idle();
        open();
        // The server's flag makes the user premium by hand, not by purchase, and that alone hides
        // the ads and shows the premium label.
        assertTrue(session.isPremium_manual());
        assertFalse(session.isPremium_a());
        assertEquals(View.GONE, main.findViewById(R.id.adViewMainActivityBottom).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvPremiumUser).getVisibility());
        // the app's own update of the user's document keeps the server's flag
        assertEquals(true, FirebaseFirestore.getInstance().collection("users")
                .document(FirebaseAuth.getInstance().getUid()).get().getResult().getBoolean("isPremium"));
    }

    @Test
    public void offersShowActiveOnesHighestSerialFirst() {
        open();
        click(R.id.btn_share_app);
        // With no offers stored, the button only shows a toast.
        assertEquals("No notifications.", ShadowToast.getTextOfLatestToast());

        FirebaseFirestore store = FirebaseFirestore.getInstance();
        store.collection("offers").document("a").set(new Offer("Spring sale", "Half price", "https://example.com/sale", true, 2));
        store.collection("offers").document("b").set(new Offer("Old offer", "Gone", "https://example.com/old", false, 9));
        // Offer b has the highest serial, 9, but it is not active, so it must not appear. The
        // active ones show by serial from high to low: c (5), then a (2).
        store.collection("offers").document("c").set(new Offer("New words", "500 GRE words", "https://example.com/gre", true, 5));
        Screens.idle();
        click(R.id.btn_share_app);
        DialogFragment offers = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("from_list");
        String shown = Screens.text(offers.getView());
        assertEquals("New words\n500 GRE words\nOpen\nSpring sale\nHalf price\nOpen\n", shown);
        // findViewById returns the first action button, which belongs to offer c, so its link is
        // the one opened.
        offers.getView().findViewById(R.id.btnOfferAction).performClick();
        assertEquals("https://example.com/gre", shadowOf(main).getNextStartedActivity().getData().toString());
        offers.dismiss();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the button shows a toast and opens no dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.btn_share_app);
        assertEquals("Network not available!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutTab() {
        open();
        click(R.id.navigation_about);
        // The about text must show the app name, the version name and the tagline on consecutive
        // lines.
        assertTrue(Screens.text(main.findViewById(R.id.mainframeShop)).contains("WordBank\nVersion: 5.0.69\nBuild your own vocabulary"));
    }
}
