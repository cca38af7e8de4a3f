/*
 * Drives the home list and player screens under Robolectric. launch empties the store, inserts the
 * given rows in one async transaction, and idles the main Looper before and after building
 * HomeActivity, with or without a category extra. rows idles again and reads the title of each
 * RecyclerView child, so it sees only the rows laid out on screen.
 */
package com.ixralor.vilayattu2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixralor.vilayattu2018.activity.HomeActivity;
import com.ixralor.vilayattu2018.activity.PlayerActivity;
import com.ixralor.vilayattu2018.fragment.HomeFragment;
import com.ixralor.vilayattu2018.fragment.VideoListFragment;
import com.ixralor.vilayattu2018.model.RealmBanner;
import com.ixralor.vilayattu2018.model.RealmVideo;
import com.ixralor.vilayattu2018.util.Constants;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Stores only these rows, as the back end would, then starts HomeActivity. */
    private HomeActivity launch(String category, RealmObject... rows) {
        // deleteAll runs first, so each launch sees only the given rows, none from an earlier
        // launch.
        Realm.getDefaultInstance().executeTransactionAsync(realm -> {
            realm.deleteAll();
            for (RealmObject row : rows) {
                realm.insertOrUpdate(row);
            }
        });
        // Idling the main Looper lets the async transaction finish and commit before the activity
        // queries the rows.
        shadowOf(Looper.getMainLooper()).idle();
        // The host's part: media info for the click sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        Intent intent = new Intent(context, HomeActivity.class);
        if (category != null) {
            intent.putExtra(Constants.INTENT_CATEGORY, category);
        }
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // This second idle runs work the screen posted to the main Looper, so query results and
        // ads that arrive asynchronously are bound first.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The title Video <id> is the text that rows and the assertions match; no image is set, so it
     * stays null.
     */
    private static RealmVideo video(int id, String category) {
        RealmVideo video = new RealmVideo();
        video.setId(String.valueOf(id));
        video.setVideoTitle("Video " + id);
        video.setVideoCategory(category);
        video.setVideoLink("https://videos.invalid/" + id + ".mp4");
        return video;
    }

    /** Videos 1 to count, and this app's banner row when showAd is given. */
    private RealmObject[] videosAndBanner(int count, String showAd) {
        List<RealmObject> rows = new ArrayList<>();
        for (int id = 1; id <= count; id++) {
            rows.add(video(id, "Cricket"));
        }
        if (showAd != null) {
            RealmBanner banner = new RealmBanner();
            banner.setBannerName(context.getPackageName());
            banner.setShowAd(showAd);
            rows.add(banner);
        }
        return rows.toArray(new RealmObject[0]);
    }

    private static RecyclerView list(HomeActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Each shown row's title: a video's, or an ad's headline. */
    private static List<String> rows(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            // For an ad row the item view itself is the TextView, and findViewById returns a view
            // whose own id matches, so the root of item_ad must have the id title.
            rows.add(((TextView) list(activity).getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    @Test
    public void homeListsEveryVideoAndShowsTheGroupOnlyWithoutVideos() {
        // A launch with no rows at all is the empty state, where the group view must show.
        assertEquals(View.VISIBLE, launch(null).findViewById(R.id.group).getVisibility());

        HomeActivity activity = launch(null, video(1, "Cricket"), video(2, "Kabaddi"));
        assertEquals(Arrays.asList("Video 1", "Video 2"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.animation).getVisibility());
    }

    @Test
    public void categoryExtraListsOnlyThatCategoryIgnoringCase() {
        // The extra is lower case and the stored categories are Cricket and CRICKET, so both match
        // only under a case-insensitive comparison; Kabaddi never matches.
        HomeActivity activity = launch("cricket", video(1, "Cricket"), video(2, "Kabaddi"), video(3, "CRICKET"));
        assertEquals(Arrays.asList("Video 1", "Video 3"), rows(activity));

        // A later instance without arguments lists the category kept in the activity's view model.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new VideoListFragment()).commitNow();
        // commitNow swaps fragments synchronously, so rows reads the new list; the same titles
        // prove the category was carried over.
        assertEquals(Arrays.asList("Video 1", "Video 3"), rows(activity));
    }

    @Test
    public void thumbnailStartsPlayerThatPlaysTheVideo() {
        HomeActivity activity = launch(null, video(1, "Cricket"), video(2, "Cricket"));
        // Child 1 is video 2: two videos and no banner give no ad slot to shift positions.
        list(activity).getChildAt(1).findViewById(R.id.thumbnail).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra(Constants.INTENT_ID));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
        assertEquals("https://videos.invalid/2.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // A click on an item that has no position any more is dropped.
        ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onItemClicked(-1, "THUMBNAIL");
        // -1 is RecyclerView.NO_POSITION, which a holder's getAdapterPosition gives once it no
        // longer maps to data.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favouriteControlFlipsTheStoredFlagAndTheRow() {
        HomeActivity activity = launch(null, video(1, "Cricket"));
        // With one video the only child is at 0, so the click reports position 0 and FAV.
        list(activity).getChildAt(0).findViewById(R.id.favourite).performClick();
        // rows is called for its idle alone, so the stored change and the rebinding finish before
        // the checks.
        rows(activity);

        assertTrue(Realm.getDefaultInstance().where(RealmVideo.class).equalTo(Constants.ID, "1").findFirst().isFavourite());
        assertTrue(list(activity).getChildAt(0).findViewById(R.id.favourite).isSelected());
    }

    @Test
    public void adSlotsGoBeforeEveryNonzeroMultipleOfTheAdCount() {
        // Both lists: every video, and one category's.
        for (String category : Arrays.asList(null, "cricket")) {
            // The counter is static and spans both passes, so it is reset before each launch.
            UnifiedNativeAd.undestroyed = 0;
            HomeActivity activity = launch(category, videosAndBanner(10, "true"));
            List<String> rows = rows(activity);
            // Ten videos with a slot before each nonzero multiple of 4 give 10 + 2 = 12 rows, with
            // slots at indexes 4 and 9, before videos 5 and 9.
            assertEquals(12, rows.size());
            assertEquals(Arrays.asList("Video 4", "Ad 5", "Video 5"), rows.subList(3, 6));
            // Both slots show Ad 5, though they sit at positions 4 and 9.
            assertEquals(Arrays.asList("Video 8", "Ad 5", "Video 9"), rows.subList(8, 11));

            // A replaced ad is destroyed at once, the shown one with its view.
            assertEquals(1, UnifiedNativeAd.undestroyed);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).commitNow();
            assertEquals(0, UnifiedNativeAd.undestroyed);
        }
    }

    @Test
    public void noAdSlotsWhenAdFreeWithoutBannerWhenBannerSaysFalseOrWithFewVideos() {
        assertEquals(10, rows(launch(null, videosAndBanner(10, null))).size());
        assertEquals(10, rows(launch(null, videosAndBanner(10, "false"))).size());
        // With exactly 4 videos, a slot would have to sit before a fifth video, so there is none.
        assertEquals(4, rows(launch(null, videosAndBanner(4, "true"))).size());
        // A committed paid value under ads_pref in the package-named preferences switches slots
        // off even though showAd is true.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putString(context.getString(R.string.ads_pref), "paid").commit();
        assertEquals(10, rows(launch(null, videosAndBanner(10, "true"))).size());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletLandscapeGetsTwoRowHorizontalStaggeredGrid() {
        // The qualifiers make a landscape device with a smallest width of 600dp; no rows are
        // needed to read the layout manager.
        StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) list(launch(null)).getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        assertEquals(StaggeredGridLayoutManager.HORIZONTAL, grid.getOrientation());
    }
}
