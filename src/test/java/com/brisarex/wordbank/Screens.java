package com.brisarex.wordbank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests do as a user: host a screen, pick menu items, read dialogs. */
final class Screens {
    private Screens() {
    }

    /**
     * Runs every task already posted to the main looper. Each helper ends with this so that
     * commits, clicks and results delivered on the main thread have landed before the test
     * asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plain activity with the app's theme, showing the fragment as LaunchActivity would. */
    static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        // The theme must be set before setup(), which runs onCreate and inflates with whatever
        // theme is current.
        activity.setTheme(R.style.AppThemeLight);
        controller.setup();
        // commitNow attaches the fragment at once; a plain commit would only be posted to the
        // looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    /** Starts the main screen on a tab, with this version's what's-new already seen. */
    static ActivityController<LaunchActivity> launch(int tab) {
        SessionManager session = new SessionManager(org.robolectric.RuntimeEnvironment.getApplication());
        // Marks what's-new as seen so its dialog doesn't sit on top of the tab under test.
        session.setWhatsNewDialogVersion();
        // commit writes synchronously, so the activity built next reads this tab.
        session.editor.putInt(Tag.savedBottomNavigationIndex, tab).commit();
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * getDeclaredField looks only at the object's own class. A field declared in a superclass
     * throws NoSuchFieldException.
     */
    static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Picks an item of the search bar's menu, as a tap on it (or in its overflow) does. */
    static void menu(FloatingSearchView search, int itemId) throws Exception {
        ViewGroup menuView = (ViewGroup) field(search, "mMenuView");
        MenuBuilder overflow = (MenuBuilder) field(menuView, "mMenuBuilder");
        // Items in the overflow are run through the menu builder. Visible action items are clicked
        // as views.
        if (overflow.findItem(itemId) != null) {
            overflow.performItemAction(overflow.findItem(itemId), 0);
        } else {
            List<?> actions = (List<?>) field(menuView, "mActionItems");
            // This assumes the i-th action item is the i-th child of the menu view.
            for (int i = 0; i < actions.size(); i++) {
                if (((MenuItem) actions.get(i)).getItemId() == itemId) {
                    menuView.getChildAt(i).performClick();
                }
            }
        }
        idle();
    }

    /** Types into the search bar as the keyboard does; enter also presses the search key. */
    static void type(FloatingSearchView search, String text, boolean enter) throws Exception {
        search.setSearchFocused(true);
        EditText input = (EditText) field(search, "mSearchInput");
        input.setText(text);
        if (enter) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        idle();
    }

    /** Lets background work (network, async writes) finish until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 20 seconds. The condition is checked before any sleep, so a condition that
        // already holds returns at once without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    static View row(RecyclerView recycler, int position) {
        idle();
        // A fixed 1080 by 4000 px measure and layout makes the list bind its rows. Without it,
        // findViewHolderForAdapterPosition returns null. A position beyond what fits in 4000 px
        // still returns null here and fails with a NullPointerException.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only works on an AlertDialog; any other dialog fails the cast.
     */
    static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    /** The first view of the type in a view tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in child order. Returns null when no view in the tree has the type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of every TextView in a view tree, one per line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that isn't VISIBLE is skipped together with all its children. Empty TextViews add
        // no line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
