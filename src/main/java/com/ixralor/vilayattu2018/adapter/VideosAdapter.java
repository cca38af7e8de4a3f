/*
 * The view type of each row is its layout resource id, item_ad for a null entry and item_video
 * otherwise, so getItemViewType, onCreateViewHolder and inflation share one value. Video holders
 * send thumbnail and favourite clicks to the listener as the adapter position plus THUMBNAIL or
 * FAV, and an ad row's text is a headline from nativeAds. changeData swaps both lists together and
 * redraws every row, since the count and the slot positions may both change.
 */
package com.ixralor.vilayattu2018.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ixralor.vilayattu2018.R;
import com.ixralor.vilayattu2018.model.RealmVideo;
import com.ixralor.vilayattu2018.util.Interfaces;

import java.util.List;

/**
 * Shows the videos, and a native ad in place of each null entry. It keeps the caller's own list.
 */
public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final Interfaces.onVideoItemClickListener listener;
    private List<RealmVideo> videos;
    private List<UnifiedNativeAd> nativeAds;

    public VideosAdapter(Context context, List<RealmVideo> videos, Interfaces.onVideoItemClickListener listener, List<UnifiedNativeAd> nativeAds) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        this.nativeAds = nativeAds;
    }

    public void changeData(List<RealmVideo> videos, List<UnifiedNativeAd> nativeAds) {
        this.videos = videos;
        this.nativeAds = nativeAds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position) == null ? R.layout.item_ad : R.layout.item_video;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        // Ad rows keep no child views, so a bare anonymous holder is enough; onBindViewHolder
        // casts its item view to TextView, so the root of item_ad must be one.
        return viewType == R.layout.item_ad ? new RecyclerView.ViewHolder(view) {
        } : new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RealmVideo video = videos.get(position);
        // Precondition: nativeAds holds at least one ad whenever a null entry exists, as the
        // modulo divides by its size. With 3 ads, position 7 shows the ad at 7 % 3 = 1, the
        // second.
        if (video == null) {
            ((TextView) holder.itemView).setText(nativeAds.get(position % nativeAds.size()).getHeadline());
            return;
        }
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        videoHolder.title.setText(video.getVideoTitle());
        videoHolder.thumbnail.setImageURI(video.getVideoImage());
        videoHolder.favourite.setSelected(video.isFavourite());
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final SimpleDraweeView thumbnail;
        private final ImageView favourite;

        VideoViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            favourite = view.findViewById(R.id.favourite);
            // getAdapterPosition is read at click time, so it follows moves; it is -1,
            // RecyclerView.NO_POSITION, once the holder no longer maps to data.
            thumbnail.setOnClickListener(v -> listener.onItemClicked(getAdapterPosition(), "THUMBNAIL"));
            favourite.setOnClickListener(v -> listener.onItemClicked(getAdapterPosition(), "FAV"));
        }
    }
}
