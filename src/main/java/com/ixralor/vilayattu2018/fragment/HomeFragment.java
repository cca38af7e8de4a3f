/*
 * Shows every stored video in a grid and keeps it in step with the Realm database, with native ads
 * mixed in when the app is not ad-free. onCreateView opens a Realm instance, starts an
 * asynchronous query and attaches videoListener, which copies the results into videosList and
 * hands them to VideosAdapter. When ads are allowed, the first result change starts loadNativeAds,
 * and later changes, or the end of loading, call insertAD to put null slots into videosList.
 * Clicks come back through onItemClicked, which either opens PlayerActivity or flips the favourite
 * flag in a background transaction, and that write fires videoListener again.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixralor.vilayattu2018.R;
import com.ixralor.vilayattu2018.activity.HomeActivity;
import com.ixralor.vilayattu2018.activity.PlayerActivity;
import com.ixralor.vilayattu2018.adapter.CategoriesAdapter;
import com.ixralor.vilayattu2018.adapter.VideosAdapter;
import com.ixralor.vilayattu2018.model.RealmBanner;
import com.ixralor.vilayattu2018.model.RealmCategory;
import com.ixralor.vilayattu2018.model.RealmVideo;
import com.ixralor.vilayattu2018.util.Constants;
import com.ixralor.vilayattu2018.util.Interfaces;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements Interfaces.onVideoItemClickListener {

    public static final String TAG = HomeFragment.class.getName();

    private Realm realm;

    private CategoriesAdapter categoriesAdapter;
    private VideosAdapter videosAdapter;
    private final List<RealmVideo> videosList = new ArrayList<>();
    private RealmResults<RealmVideo> videos;
    private RealmResults<RealmCategory> categories;
    /**
     * Shared with the adapter. The loader callback swaps in a new list, and onDestroyView sets it
     * to null after destroying each ad.
     */
    private List<UnifiedNativeAd> nativeAds;
    private AdLoader adLoader;
    /**
     * True until the first result change, so that change starts ad loading instead of inserting ad
     * slots.
     */
    private boolean mustLoadAD;
    /**
     * Empty when the preference key is missing, and empty is the only value that keeps ads on.
     */
    private String adPreference;
    private RealmBanner banner;
    private Group group;

    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, HomeFragment.class.getName());
        mFirebaseAnalytics.logEvent("screen_view", bundle);
        realm = Realm.getDefaultInstance();
        // Looked up by package name, and a null result turns ads off in videoListener.
        banner = realm.where(RealmBanner.class).equalTo("bannerName", getContext().getPackageName()).findFirst();
        nativeAds = new ArrayList<>();
        mustLoadAD = true;
        adPreference = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE).getString(getString(R.string.ads_pref), "");

        SimpleDraweeView simpleDraweeView = view.findViewById(R.id.animation);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.animation_logo_jump).build();
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(imageRequest.getSourceUri())
                .setAutoPlayAnimations(true)
                .build());

        group = view.findViewById(R.id.group);
        RecyclerView categoriesRecyclerView = view.findViewById(R.id.categoryRecycler);
        RecyclerView videosRecyclerView = view.findViewById(R.id.recyclerView);
        ((HomeActivity)getActivity()).adView.setVisibility(View.GONE);
        categoriesRecyclerView.setVisibility(View.GONE);

        // Only a layout whose recycler carries the "tab-land" tag gets a two-row horizontal
        // staggered grid; otherwise the layout manager set in the layout is kept.
        if (videosRecyclerView.getTag() != null && videosRecyclerView.getTag().equals("tab-land")) {
            StaggeredGridLayoutManager videoLayoutManager =
                    new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            videoLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            videosRecyclerView.setLayoutManager(videoLayoutManager);
        }

        // findAllAsync returns empty results at once, and videoListener runs when the query
        // finishes and after each later change to RealmVideo data.
        videos = realm.where(RealmVideo.class).findAllAsync();
        videos.addChangeListener(videoListener);
        // The adapter gets the same list objects, so later changes to videosList and nativeAds go
        // through changeData.
        videosAdapter = new VideosAdapter(getContext(), videosList, this, nativeAds);
        videosRecyclerView.setAdapter(videosAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
        // Ads hold native resources, so each one is destroyed before the list is dropped.
        nativeAds.forEach(UnifiedNativeAd::destroy);
        nativeAds = null;
    }

    @Override
    public void onItemClicked(int position, String action) {
        // NO_POSITION means the item no longer has an adapter position, so the click is dropped
        // before any sound plays.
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
        // Each click makes a new player, which frees itself once playback ends.
        MediaPlayer player = MediaPlayer.create(getContext(), R.raw.sound_button);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    private final RealmChangeListener<RealmResults<RealmVideo>> videoListener = videos -> {

        if (!videos.isValid()) {
            return;
        }

        // The group is shown only while there are no videos.
        if (this.videos.size() > 0) {
            group.setVisibility(View.GONE);
        } else {
            group.setVisibility(View.VISIBLE);
        }

        // Refilled from the live results each time, so null ad slots from an earlier insertAD are
        // cleared before they can pile up.
        videosList.clear();
        videosList.addAll(this.videos);
        videosAdapter.changeData(videosList, nativeAds);

        // Ads run only when there is no ad preference, a banner record exists, and its showAd
        // value is anything but "false".
        if ((adPreference == null || adPreference.isEmpty()) && banner != null && !banner.getShowAd().equals("false")) {
            Log.i(TAG, "NOT AN AD FREE APP");
            // After the first change, slots are added again only once a loader exists and has
            // finished. If the first change found too few videos, adLoader stays null and this
            // branch keeps retrying the load.
            if (!mustLoadAD && adLoader != null && !adLoader.isLoading()) {
                insertAD();
                videosAdapter.changeData(videosList, nativeAds);
            } else {
                mustLoadAD = false;
                // The load starts only when there are more than NATIVE_AD_COUNT videos.
                if (videosList.size() > Constants.NATIVE_AD_COUNT) {
                    loadNativeAds();
                }
            }
        } else {
            Log.i(TAG, "AD FREE APP");
        }
    };

    private final RealmChangeListener<RealmResults<RealmCategory>> categoryListener = categories -> {

        if (!categories.isValid()) {
            return;
        }

        this.categories = categories;
        categoriesAdapter.changeData(categories);

        if (categories.size() > 0) {
            group.setVisibility(View.GONE);
        } else {
            group.setVisibility(View.VISIBLE);
        }
    };

    private void loadNativeAds() {

        if (getActivity() == null) {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.native_ad_id));
        // Each ad that arrives destroys the ones kept before it, so nativeAds holds only the
        // latest one. Slots are added only when the loader reports it is no longer loading.
        adLoader = builder.forUnifiedNativeAd(
                unifiedNativeAd -> {

                    // nativeAds is null after onDestroyView, and this check keeps a late callback
                    // from calling forEach on it.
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
        // Asks for up to five ads in one request.
        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Walks down from the last index so each insert leaves the lower indices unchanged. For
     * example, with NATIVE_AD_COUNT set to 4 and ten videos, nulls go in at 8 and then 4, giving
     * v0–v3, null, v4–v7, null, v8, v9. Index 0 never gets a slot.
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

        // The new value is read on the main thread, because the transaction runs on another thread
        // and cannot use this list's objects.
        boolean favouriteVideo = !videosList.get(position).isFavourite();

        // An unmanaged copy with the same id and the flipped flag is written through
        // insertOrUpdate. The change to the results then runs videoListener, which refreshes the
        // list.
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
