/*
 * Shows downloaded tracks as a list of titles. A tap on a row reports its adapter position to the
 * OnVideoListener. A long press opens a dialog to delete the file behind the row's URI or share it
 * as a content URI. The adapter works on the caller's list object itself, so a deletion removes
 * the item from that shared list too.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.Selmenix.downloadfreemusic.youtump3downloader.R;

import java.io.File;
import java.util.List;

public class ViewMusicAdapter extends RecyclerView.Adapter<ViewMusicAdapter.ViewHolder> {
    List<ViewMusicModel> videoModelList;
    Context context;
    OnVideoListener onVideoListener;
    /**
     * Position of the row whose dialog was opened last; the dialog's actions read this field
     * rather than the bound position.
     */
    int dlt_num=0;
    public ViewMusicAdapter(List<ViewMusicModel> videoModelList, Context context,OnVideoListener onVideoListener) {
        this.videoModelList = videoModelList;
        this.context = context;
        this.onVideoListener = onVideoListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.content_dowanloaded_layout,parent, false),onVideoListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        // Only the title and long press are bound per position; taps are wired once per holder in
        // its constructor.
        holder.FilesTitle.setText(videoModelList.get(position).getTitle());
        holder.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An empty VM policy turns off any StrictMode VM checks for the whole process from
                // here on.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                AlertDialog.Builder b = new AlertDialog.Builder(context,R.style.Theme_MaterialComponents_Light_Dialog_Alert);

                b.setTitle(videoModelList.get(position).getTitle());

                // Stored in the field so the dialog's click listener below can reach it.
                dlt_num=position;

                String[] types = {"Delete", "Share","Cancel"};

                b.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) { // Delete
                            // The URI's path is used directly as a file path, matching the file
                            // URIs the fragment builds.
                            File file = new File(videoModelList.get(dlt_num).getVideoUri().getPath());
                            if (!file.exists()) {
                                // A file that is already gone leaves the list untouched and shows
                                // no message.
                                return;
                            }
                            if (file.delete()) {
                                String title = videoModelList.get(dlt_num).getTitle();
                                Toast.makeText(context, title+" Deleted Successfully", Toast.LENGTH_SHORT).show();
                                // The list shrinks before the notify calls, so getItemCount
                                // already agrees with the removal.
                                videoModelList.remove(dlt_num);
                                notifyItemRemoved(dlt_num);
                                // Rebinds rows from dlt_num onward so their listeners capture new
                                // positions. With five rows, deleting row 2 leaves four, and rows
                                // 2 and 3 are rebound.
                                notifyItemRangeChanged(dlt_num, videoModelList.size());

                            } else {
                                Toast.makeText(context, "Failed To Delete", Toast.LENGTH_LONG).show();
                            }
                        } else if(which==1){ //Share
                            // The file goes out as a content URI that the receiving app is allowed to read.
                            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                                    new File(videoModelList.get(dlt_num).getVideoUri().getPath()));
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("audio/*");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.putExtra(Intent.EXTRA_TEXT,videoModelList.get(dlt_num).getTitle());
                            context.startActivity(Intent.createChooser(share, "Share"));
                        }
                    }
                });

                b.show();

                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return videoModelList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView FilesTitle;
        RelativeLayout relativeLayout;
        OnVideoListener onVideoListener;
        public ViewHolder(@NonNull View itemView,OnVideoListener onVideoListener) {
            super(itemView);

            FilesTitle = itemView.findViewById(R.id.RVFilesTitle);
            relativeLayout = itemView.findViewById(R.id.ParentLayoutFiles);
            relativeLayout.setOnClickListener(this);

            this.onVideoListener = onVideoListener;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ParentLayoutFiles) {
                // getAdapterPosition is read at click time, so it reflects the row's current
                // place. It gives NO_POSITION (-1) while the item is being removed.
                onVideoListener.onPlayClicked(getAdapterPosition());
            }
        }
    }


    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnVideoListener {
        void onPlayClicked(int position);
    }



}
