/*
 * Lists recorded items as strings, each row showing the string and a share button. Row taps, share
 * taps and removals are reported to a RecordListener. Removal comes from SwipeToDeleteCallback
 * through the ItemRemover interface, which deletes the entry and animates the row away.
 */
package com.fenrotro.crazypads.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrotro.crazypads.R;

import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder> implements ItemRemover{

    // listener to handle clicking
    RecordListener listener;
    // list of records
    private ArrayList<String> records = new ArrayList<>();


    /**
     * Keeps the caller's list itself, so removals here also shrink that list.
     */
    public RecordAdapter(ArrayList<String> items) {

        records = items;
     }


    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void removeItem(int position) {

        // The listener is told before the entry is removed, while records.get(position) still
        // returns the removed path.
        if(listener != null)
            listener.onRecordRemoved(position, records.get(position));

        records.remove(position);
        // notifyItemRemoved lets RecyclerView animate just this row and shift the later ones up.
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(RecordAdapter.RecordHolder holder, final int position) {

        // name
        holder.titleView.setText(records.get(position));

        // Looks the position up at tap time instead of using the bound position, which may be
        // stale after swipes removed earlier rows.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // if listener, tell share button was tapped

                if(listener != null)
                    listener.onShareClick(holder.getAdapterPosition(), records.get(holder.getAdapterPosition()));
            }

        });



    }

    @Override
    public RecordAdapter.RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {



        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_records, parent, false);

        return new RecordAdapter.RecordHolder(v);

    }





    public class RecordHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView titleView;
        Button shareButton;

        public RecordHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.recordText);
            shareButton = v.findViewById(R.id.recordShare);
            shareButton.setFocusable(false);

            v.setOnClickListener(this);
         }


        @Override
        public void onClick(View v) {
            // Row taps pass the clicked view along with the holder's current position.
            if(listener != null)
                listener.onRecordClick(v, getAdapterPosition());

        }
    }


    // set listener
    public void setListener(RecordListener l) {
        listener = l;
    }

    public interface RecordListener {
        void onRecordClick(View v, int position);
        void onShareClick(int position, String filePath);
        void onRecordRemoved(int position, String filePath);
    }

}
