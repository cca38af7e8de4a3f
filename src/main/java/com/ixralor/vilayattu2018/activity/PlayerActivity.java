/*
 * Finds one RealmVideo by the id extra, shows its title and gives its link to a VideoView,
 * starting playback at once. The Realm opened in onCreate stays open for the activity's life,
 * since the found object is read from it, and onDestroy closes it.
 */
package com.ixralor.vilayattu2018.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixralor.vilayattu2018.R;
import com.ixralor.vilayattu2018.model.RealmVideo;
import com.ixralor.vilayattu2018.util.Constants;

import io.realm.Realm;

// Plays the video whose id comes under Constants.INTENT_ID.
public class PlayerActivity extends Activity {

    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        realm = Realm.getDefaultInstance();
        // The id must match a stored row; findFirst returns null otherwise.
        RealmVideo video = realm.where(RealmVideo.class)
                .equalTo(Constants.ID, getIntent().getStringExtra(Constants.INTENT_ID)).findFirst();
        ((TextView) findViewById(R.id.title)).setText(video.getVideoTitle());
        VideoView videoView = findViewById(R.id.video);
        videoView.setVideoURI(Uri.parse(video.getVideoLink()));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
