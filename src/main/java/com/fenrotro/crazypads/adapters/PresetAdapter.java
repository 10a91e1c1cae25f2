/*
 * Backs a RecyclerView of presets from parallel arrays of names, tags, image paths and new-flags,
 * all indexed by row position. Shared preferences decide row state: onCreateViewHolder reads
 * "currentPresetID" to choose the highlighted row, onBindViewHolder reads per-position and
 * per-name keys to pick the new-badge style, and the favorites popup writes a "Favorite_" key per
 * name. Row taps go to the PresetSelectListener given to setListener, and each row's favorite
 * button opens the popup.
 */
package com.fenrotro.crazypads.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrotro.crazypads.R;

import java.io.File;

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetHolder> {

    // listener to handle clicking
    PresetSelectListener listener;

    SharedPreferences prefs;
    Context context;


    // arrays to hold preset data
    String[] names;
    String[] tags;
    String[] imagePaths;
    String[] newFlags;

    /**
     * Read once from the "userhash" preference, defaulting to "nohash"; a row gets the green badge
     * only when its position key holds this same string.
     */
    String userHash;

    // index of the active preset
    int activeIndex = 0;


    /**
     * Keeps the given arrays as references, not copies; names alone sets the item count, so the
     * other arrays must be at least as long.
     */
    public PresetAdapter(Context c, String[] n, String[] t, String[] img, String[] nf, int[] act) {


        names = n;
        tags = t;
        imagePaths = img;
        newFlags = nf;

        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        userHash = prefs.getString("userhash", "nohash");

        context = c;

    }

    /**
     * Choosing add_to_favorites stores int 1 under "Favorite_" plus the preset name, so a preset
     * named Bass gets the key "Favorite_Bass", then shows a long toast naming the preset.
     */
    private void showPopupMenu(View view, final int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.add_to_favorites_popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.add_to_favorites) {

                    prefs.edit().putInt("Favorite_" + names[position], 1).apply();
                    Toast infoToast = Toast.makeText(context,
                            names[position] + " " + context.getString(R.string.presets_added_to_favorites),
                            Toast.LENGTH_LONG);
                    infoToast.show();

                    return true;
                }
                return this.onMenuItemClick(menuItem);
            }
        });
        popup.show();
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public void onBindViewHolder(PresetAdapter.PresetHolder holder, final int position) {

        // Green badge when the new-flag is "0", the preference keyed by the position as a string
        // equals userHash, and the name key is unset or "0"; e.g. row 2 qualifies when key "2"
        // holds the user hash. The next branch checks only the name key, and a name value other
        // than "0" or "1" matches no branch, leaving the badge as the recycled holder last had it.
        if (newFlags[position].equals("0")
                && prefs.getString(Integer.toString(position), "0").equals(userHash)
                && prefs.getString(names[position], "0").equals("0"))
        {

            holder.newBadge.setVisibility(View.VISIBLE);
            holder.newBadge.setText( context.getString(R.string.presets_new) );
            holder.newBadge.setTextColor(Color.parseColor("#a9d52f") );
            holder.newBadge.setBackgroundResource(R.drawable.preset_new);
        }
        else if (prefs.getString(names[position], "0").equals("0"))
        {

            // Unseen preset without the hash match: a plain badge in the tag's text colors, with
            // no background.
            holder.newBadge.setVisibility(View.VISIBLE);
            holder.newBadge.setText( context.getString(R.string.presets_new) );
            holder.newBadge.setTextColor(holder.tagView.getTextColors());
            holder.newBadge.setBackground(null);
        }

        // "new" badge
        else if (prefs.getString(names[position], "0").equals("1"))
        {
            // A seen preset (name pref "1") hides the badge.
            holder.newBadge.setVisibility(View.INVISIBLE);

        }

        // set active preset visual
        if(position == activeIndex)
        {
            // Setting GONE on every other row matters because holders are recycled and would
            // otherwise keep the active marker.
            holder.activeLayout.setVisibility(View.VISIBLE);

        }
        else
            holder.activeLayout.setVisibility(View.GONE);

        // name
        holder.nameView.setText(names[position]);

        // tag
        holder.tagView.setText(tags[position]);

        // preset image
        Bitmap logoImageBitmap;
        // Falls back to the bundled default logo when the image file is missing; decoding repeats
        // on every bind.
        File fileImage = new File(imagePaths[position]);

        if (fileImage.exists()) {

            logoImageBitmap = BitmapFactory.decodeFile(imagePaths[position]);
        }
        else
        {

            logoImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_preset_logo);

        }


        holder.iconView.setImageBitmap(logoImageBitmap);

        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v, position);
            }
        });
    }

    @Override
    public PresetAdapter.PresetHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_presets, parent, false);
        PresetAdapter.PresetHolder pVH = new PresetAdapter.PresetHolder(v);


        // check pref for current preset
        String curPresetIDString = prefs.getString("currentPresetID", "");



        // activeIndex is recomputed whenever a holder is created, not on bind; stored IDs count
        // from the end of the list, so with 10 presets an ID of "3" selects row 6, and with no
        // stored ID row 9, the last one.
        if(!curPresetIDString.equals("")) {

            // get current preset index
            activeIndex = Integer.parseInt(prefs.getString("currentPresetID", "0"));

            // convert counting method
            activeIndex = (names.length - 1) - activeIndex;


        }

        // no current preset stored - use final preset
        else
            activeIndex = names.length - 1;





        return pVH;

    }


    public class PresetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView nameView;
        TextView tagView;
        TextView newBadge;
        ImageView iconView;
        Button favoriteButton;
        LinearLayout activeLayout;


        public PresetHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.preset_item_name);
            newBadge = v.findViewById(R.id.preset_item_new);
            tagView = v.findViewById(R.id.preset_item_tag);
            iconView = v.findViewById(R.id.preset_item_icon);
            favoriteButton = v.findViewById(R.id.buttonAddToFavorites);
            activeLayout = v.findViewById(R.id.layout_active_preset);


            v.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Sends the current adapter position, so taps stay correct even after rows have
            // shifted since this holder was bound.
            if(listener != null)
                listener.onPresetSelected(getAdapterPosition());

        }
    }


    // set listener
    public void setListener(PresetSelectListener l) {
        listener = l;
    }

    public interface PresetSelectListener {
        void onPresetSelected(int position);
    }

}
