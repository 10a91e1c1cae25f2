/*
 * Shows a list of VideoItem entries, each row binding the item's thumbnail drawable and title. Row
 * taps are reported to an OnVideoClickListener with the tapped VideoItem itself rather than its
 * index.
 */
package com.fenrotro.crazypads.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrotro.crazypads.R;
import com.fenrotro.crazypads.Youtube.UrlImageView;
import com.fenrotro.crazypads.Youtube.VideoItem;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    // on click listener to handle clicking
    OnVideoClickListener listener;
    // list of videos
    List<VideoItem> videos;


    public VideoAdapter(List<VideoItem> items) {

        // Keeps the caller's list without copying it, so the adapter shows whatever that list
        // holds when rows are bound.
        videos = items;

     }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(VideoAdapter.VideoHolder holder, final int position) {

        // Each bind sets both the thumbnail and the title, overwriting what a recycled holder
        // showed before.
        VideoItem video = videos.get(position);

        // thumbnail
        holder.thumbnailView.setImageDrawable(video.getThumbnail());

        // title
        holder.titleView.setText(video.getTitle());
    }

    @Override
    public VideoAdapter.VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        return new VideoAdapter.VideoHolder(v);

    }




    /**
     * Holds the row's views; the whole row view, not just the card, receives the click.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        CardView cardView;
        UrlImageView thumbnailView;
        TextView titleView;

        public VideoHolder(View v) {
            super(v);

            cardView = v.findViewById(R.id.cardViewVideos);
            thumbnailView = v.findViewById(R.id.userVideoThumbImageView);
            titleView = v.findViewById(R.id.userVideoTitleTextView);


            // set click listeners
            v.setOnClickListener(this);
         }


        @Override
        public void onClick(View v) {
            // Looks the item up by the holder's current adapter position, so a tap maps to the
            // video shown now.
            if(listener != null)
                listener.onVideoClick(
                    videos.get(getAdapterPosition())
                );

        }
    }


    // set click listener
    public void setListener(OnVideoClickListener l) {
        // Replacing or clearing the listener takes effect on the next tap, since onClick reads the
        // field each time.
        listener = l;
    }

    public interface OnVideoClickListener {
        void onVideoClick(VideoItem item);
    }

}
