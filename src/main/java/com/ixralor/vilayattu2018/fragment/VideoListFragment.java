/*
 * Shows the videos of one category in a grid, keeps them in step with Realm and mixes in native
 * ads unless the app is ad-free. onCreateView saves the category from its arguments into a view
 * model scoped to the activity, queries the videos that match it, and attaches videoListener. That
 * listener refills videosList, passes it to VideosAdapter and, the first time, starts
 * loadNativeAds. Later changes, or the end of loading, run insertAD to add null slots. Item clicks
 * open PlayerActivity or flip a video's favourite flag in a background transaction.
 */
package com.ixralor.vilayattu2018.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixralor.vilayattu2018.R;
import com.ixralor.vilayattu2018.activity.HomeActivity;
import com.ixralor.vilayattu2018.activity.PlayerActivity;
import com.ixralor.vilayattu2018.adapter.VideosAdapter;
import com.ixralor.vilayattu2018.model.RealmBanner;
import com.ixralor.vilayattu2018.model.RealmVideo;
import com.ixralor.vilayattu2018.util.Constants;
import com.ixralor.vilayattu2018.util.HomeActivityViewModel;
import com.ixralor.vilayattu2018.util.Interfaces;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment implements Interfaces.onVideoItemClickListener {

    public static final String TAG = VideoListFragment.class.getName();

    private Realm realm;

    private VideosAdapter videosAdapter;
    private final List<RealmVideo> videosList = new ArrayList<>();
    private RealmResults<RealmVideo> videos;
    /**
     * Passed to the adapter, replaced by the loader callback and set to null in onDestroyView.
     */
    private List<UnifiedNativeAd> nativeAds;

    private AdLoader adLoader;
    /**
     * Marks whether the first result change has happened; that change starts loading instead of
     * adding slots.
     */
    private boolean mustLoadAD;
    private String adPreference;
    private RealmBanner banner;

    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // region onCreateView Description
        /**
         * initiate the view model
         *
         * take the category from the arguments
         *
         * create a recyclerview and setup
         *
         * retrieve the data from realm based on category
         *
         * return view
         */
        // endregion
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, VideoListFragment.class.getName());
        mFirebaseAnalytics.logEvent("screen_view", bundle);
        realm = Realm.getDefaultInstance();
        // With no banner record for this package name, videoListener never loads ads.
        banner = realm.where(RealmBanner.class).equalTo("bannerName", getContext().getPackageName()).findFirst();
        nativeAds = new ArrayList<>();
        mustLoadAD = true;

        ((HomeActivity)getActivity()).adView.setVisibility(View.GONE);
        // Defaults to an empty string, and only an empty value allows ads.
        adPreference = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString(getString(R.string.ads_pref), "");

        Group group = view.findViewById(R.id.group);
        // The empty-state group stays hidden here whatever the result count.
        group.setVisibility(View.GONE);

        // Scoped to the activity, so the category outlives this fragment. With no arguments, the
        // name stored earlier is used.
        HomeActivityViewModel model = new ViewModelProvider(getActivity()).get(HomeActivityViewModel.class);

        if (getArguments() != null) {
            model.setCategoryName(getArguments().getString(Constants.INTENT_CATEGORY));
        }

        RecyclerView categoriesRecyclerView = view.findViewById(R.id.categoryRecycler);
        categoriesRecyclerView.setVisibility(View.GONE);

        RecyclerView videosRecyclerView = view.findViewById(R.id.recyclerView);
        // The category is matched regardless of case. findAllAsync returns empty results at first
        // and calls videoListener when they load and after each change.
        videos = realm.where(RealmVideo.class).equalTo(Constants.CATEGORY_NAME, model.getCategoryName(), Case.INSENSITIVE).findAllAsync();
        videos.addChangeListener(videoListener);
        videosAdapter = new VideosAdapter(getContext(), videosList, this, nativeAds);

        // Only the layout variant tagged "tab-land" is switched to a two-row horizontal staggered
        // grid.
        if (videosRecyclerView.getTag() != null && videosRecyclerView.getTag().equals("tab-land")) {
            StaggeredGridLayoutManager videoLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            videoLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            videosRecyclerView.setLayoutManager(videoLayoutManager);
        }

        videosRecyclerView.setAdapter(videosAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Realm opened in onCreateView is closed here, and the ads are destroyed because they
        // hold native resources.
        realm.close();
        nativeAds.forEach(UnifiedNativeAd::destroy);
        nativeAds = null;
    }

    @Override
    public void onItemClicked(int position, String action) {
        // NO_POSITION means the item no longer has an adapter position, so the click is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        startButtonPlayer();
        switch (action) {
            case "THUMBNAIL":
                Intent playVideo = new Intent(getContext(), PlayerActivity.class);
                playVideo.putExtra(Constants.INTENT_ID, videosList.get(position).getId());
                startActivity(playVideo);
                break;

            case "FAV":
                favouriteClicked(position, videosList.get(position).getId());
                break;
        }
    }

    private void startButtonPlayer() {
        // Each click gets a fresh player, which releases itself when the sound ends.
        MediaPlayer player = MediaPlayer.create(getContext(), R.raw.sound_button);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    private final RealmChangeListener<RealmResults<RealmVideo>> videoListener = videos -> {

        if (!videos.isValid()) return;

        // Clearing first drops any null ad slots, so each change starts from the plain results.
        videosList.clear();
        videosList.addAll(this.videos);
        videosAdapter.changeData(videosList, nativeAds);

        // Ads need an empty preference, a banner record, and a showAd value other than "false".
        if ((adPreference == null || adPreference.isEmpty()) && banner != null && !banner.getShowAd().equals("false")) {
            Log.i(TAG, "NOT AN AD FREE APP");
            // Slots are added only after loading has been started and has finished. Until a loader
            // exists, this keeps going to the else branch, and that branch loads once there are
            // more than NATIVE_AD_COUNT videos.
            if (!mustLoadAD && adLoader != null && !adLoader.isLoading()) {
                insertAD();
                videosAdapter.changeData(videosList, nativeAds);
            } else {
                mustLoadAD = false;
                if (videosList.size() > Constants.NATIVE_AD_COUNT) {
                    loadNativeAds();
                }
            }
        } else {
            Log.i(TAG, "AD FREE APP");
        }
    };

    private void loadNativeAds() {

        if (getActivity() == null) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_id));
        // Each new ad destroys the ones kept before it and replaces them. Slots go in only when
        // the loader is no longer loading.
        adLoader = builder.forUnifiedNativeAd(
                unifiedNativeAd -> {

                    if (nativeAds != null) nativeAds.forEach(UnifiedNativeAd::destroy);
                    nativeAds = new ArrayList<>();
                    nativeAds.add(unifiedNativeAd);

                    if (!adLoader.isLoading()) {
                        insertAD();
                        videosAdapter.changeData(videosList, nativeAds);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {

                    }
                }).build();
        // Requests at most five ads.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Going from the end toward index 1 keeps the lower indices valid while inserting. For
     * example, with NATIVE_AD_COUNT set to 3 and seven videos, nulls go in at 6 and then 3, giving
     * v0–v2, null, v3–v5, null, v6.
     */
    private void insertAD() {
        if (nativeAds != null && nativeAds.size() >= 1) {
            for (int i = videosList.size() - 1; i > 0; i--) {
                if (i % Constants.NATIVE_AD_COUNT == 0) {
                    videosList.add(i, null);
                }
            }
        }
    }

    private void favouriteClicked(int position, String id) {

        // Read on the main thread, because the async transaction cannot use objects from this
        // Realm.
        boolean favouriteVideo = !videosList.get(position).isFavourite();

        // An unmanaged copy with the same id and the new flag is saved through insertOrUpdate. The
        // change then fires videoListener, which rebuilds the list.
        realm.executeTransactionAsync(realm -> {
            RealmVideo videoItem = realm.where(RealmVideo.class).equalTo(Constants.ID, id, Case.INSENSITIVE).findFirst();
            RealmVideo video = new RealmVideo();
            video.setVideoTitle(videoItem.getVideoTitle());
            video.setVideoCategory(videoItem.getVideoCategory());
            video.setVideoImage(videoItem.getVideoImage());
            video.setVideoLink(videoItem.getVideoLink());
            video.setId(videoItem.getId());
            video.setFavourite(favouriteVideo);
            realm.insertOrUpdate(video);
        });
    }
}
