/*
 * Picks the list fragment that fills R.id.container from the launching Intent: a HomeFragment by
 * default, or a VideoListFragment given all the Intent's extras as arguments when a category extra
 * is present.
 */
package com.ixralor.vilayattu2018.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixralor.vilayattu2018.R;
import com.ixralor.vilayattu2018.fragment.HomeFragment;
import com.ixralor.vilayattu2018.fragment.VideoListFragment;
import com.ixralor.vilayattu2018.util.Constants;

// Shows every video, or one category's videos when the Intent names a category.
public class HomeActivity extends FragmentActivity {

    // The banner ad's place; the fragments hide it.
    public View adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        adView = findViewById(R.id.adView);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already in the container, and replacing it would discard its state.
        if (savedInstanceState == null) {
            Fragment fragment = new HomeFragment();
            if (getIntent().hasExtra(Constants.INTENT_CATEGORY)) {
                fragment = new VideoListFragment();
                fragment.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
