/*
 * Hosts a bottom navigation bar that swaps AccountFragment and AboutFragment into the activity's
 * mainframeShop container. The account screen is loaded when the view is created and again each
 * time this fragment is shown after being hidden.
 */
package com.brisarex.wordbank;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class ShopFragment extends Fragment {
    BottomNavigationView navigation;
    String tag = "ShopFragment";

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_profile:
                    changeFragment(new AccountFragment());
                    return true;
                case R.id.navigation_about:
                    changeFragment(new AboutFragment());
                    return true;
            }
            // Unknown item ids return false, so the bar does not mark them as selected.
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        navigation = view.findViewById(R.id.navigationBottom);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Shows the profile page first, without the bar's listener having been triggered.
        changeFragment(new AccountFragment());

        return view;
    }

    private void changeFragment(Fragment fragment) {
        // Uses the activity's fragment manager, so mainframeShop is looked up in the activity
        // layout, and the new fragment's toString serves as its tag.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainframeShop, fragment, fragment.toString()).commit();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Selecting the item programmatically runs the listener, which replaces the frame with
            // a fresh AccountFragment.
            navigation.setSelectedItemId(R.id.navigation_profile);
        }
    }
}
