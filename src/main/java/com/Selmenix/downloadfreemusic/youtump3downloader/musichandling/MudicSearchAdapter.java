/*
 * Binds a list of SearchMusicModel rows to RecyclerView items, each showing a title and a
 * thumbnail that Picasso loads, and sends taps back to the caller through OnVideoListener. The
 * list is kept as passed in, so getItemCount and binding read the caller's list at the moment they
 * run. Each ViewHolder listens to both its whole row and its download view. onClick then splits
 * the taps by view id, so a download tap goes to onDownloadClicked and any other tap goes to
 * onViewClicked, each with the holder's adapter position.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.musichandling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Selmenix.downloadfreemusic.youtump3downloader.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MudicSearchAdapter extends RecyclerView.Adapter<MudicSearchAdapter.ViewHolder> {
    List<SearchMusicModel> searchMusicModelList;
    Context context;
    OnVideoListener onVideoListener;

    public MudicSearchAdapter(List<SearchMusicModel> searchMusicModelList, Context context, OnVideoListener onVideoListener) {
        this.searchMusicModelList = searchMusicModelList;
        this.context = context;
        this.onVideoListener = onVideoListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row its layout params from the
        // RecyclerView, which adds the view itself later.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.content_search_layout, parent, false), onVideoListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchMusicModel model = searchMusicModelList.get(position);
        holder.SearchTitle.setText(model.getVideoTitle());
        // Holders are reused, so every bind starts a new image load into the same ImageView for
        // the model now at this position.
        Picasso.get().load(model.getVideoThumbnailUrl()).into(holder.SearchThumbnail);
    }

    @Override
    public int getItemCount() {
        return searchMusicModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView SearchTitle;
        ImageView SearchThumbnail;
        View SearchDownload;
        OnVideoListener onVideoListener;

        public ViewHolder(@NonNull View itemView, OnVideoListener onVideoListener) {
            super(itemView);

            SearchTitle = itemView.findViewById(R.id.RVSearchTitle);
            SearchThumbnail = itemView.findViewById(R.id.RVSearchThumbnail);
            SearchDownload = itemView.findViewById(R.id.RVSearchDownload);
            itemView.setOnClickListener(this);
            // The download view and the row share this one listener, so onClick must tell them
            // apart by id.
            SearchDownload.setOnClickListener(this);

            this.onVideoListener = onVideoListener;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.RVSearchDownload) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed; the listener receives that value unchanged.
                onVideoListener.onDownloadClicked(getAdapterPosition());
            } else {
                onVideoListener.onViewClicked(getAdapterPosition());
            }
        }
    }

    public interface OnVideoListener {
        void onViewClicked(int position);

        void onDownloadClicked(int position);
    }
}
