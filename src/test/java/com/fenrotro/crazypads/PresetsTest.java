/*
 * Tests the preset list reached from the drawer. Rows show each preset's name, tag, new badge and
 * active marker, and logos are fetched into the app's external files. The favourites popup
 * confirms with a toast, and choosing a row returns to MainActivity with the chosen position. A
 * locked row shows a toast and starts nothing until the server holds a purchase for the app's
 * userhash; after that, a freshly opened list lets it through as downloadable.
 */
package com.fenrotro.crazypads;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrotro.crazypads.adapters.PresetAdapter;
import com.google.android.material.navigation.NavigationView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class PresetsTest extends AppTestBase
{
    /**
     * Starts MainActivity and waits for its config update. It then selects sound packs in the
     * drawer and builds PresetsActivity from the intent MainActivity started.
     */
    private PresetsActivity openPresets() throws InterruptedException
    {
        MainActivity main = startMain();
        awaitConfigUpdate();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_sound_packs));
        return Robolectric.buildActivity(PresetsActivity.class, nextStarted(main)).setup().get();
    }

    /**
     * Requires the position to be laid out, since findViewHolderForAdapterPosition returns null
     * otherwise and itemView would throw.
     */
    private static View row(PresetsActivity activity, int position)
    {
        RecyclerView list = activity.findViewById(R.id.presets_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAndChoosesPreset() throws InterruptedException
    {
        pastFirstRun();
        // Storing "1" under a preset's name marks it as seen. So Dubstep's badge is hidden while
        // the other two rows show theirs, and choosing Hip Hop below stores the same mark.
        prefs.edit().putString("Dubstep", "1").apply();
        PresetsActivity activity = openPresets();
        File logos = new File(activity.getExternalFilesDir(null), "presetLogos");
        // Logo files are written in the background, so the test waits for electro.png before
        // checking the rows.
        await(() -> new File(logos, "electro.png").exists());
        String[] names = {"Dubstep", "Hip Hop", "Electro 2"};
        String[] tags = {"Bass", "Beats", "House"};
        int[] badges = {View.INVISIBLE, View.VISIBLE, View.VISIBLE};
        for (int p = 0; p < 3; p++) {
            View row = row(activity, p);
            assertEquals(names[p], text(row, R.id.preset_item_name));
            assertEquals(tags[p], text(row, R.id.preset_item_tag));
            assertEquals(badges[p], row.findViewById(R.id.preset_item_new).getVisibility());
            // Only the third row carries the active marker.
            assertEquals(p == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.layout_active_preset).getVisibility());
        }
        assertTrue(new File(logos, "electro.png").exists());
        assertFalse(new File(logos, "dubstep.png").exists());

        row(activity, 0).findViewById(R.id.buttonAddToFavorites).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.add_to_favorites, 0);
        assertEquals("Dubstep added to favorites", ShadowToast.getTextOfLatestToast());

        // Choosing Hip Hop at position 1 finishes the list and sends the position as a string
        // extra, not downloadable.
        row(activity, 1).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("preset_position"));
        assertFalse(intent.getBooleanExtra("isPresetDownloadable", true));
        assertTrue(activity.isFinishing());
        assertEquals("1", prefs.getString("Hip Hop", "0"));
        // holders bound again for other rows, as when the list scrolls
        RecyclerView list = activity.findViewById(R.id.presets_list);
        PresetAdapter.PresetHolder seen = (PresetAdapter.PresetHolder) list.findViewHolderForAdapterPosition(0);
        PresetAdapter.PresetHolder active = (PresetAdapter.PresetHolder) list.findViewHolderForAdapterPosition(2);
        // Binding the seen row's holder to position 2 and the active row's holder to position 0
        // checks that binding resets the badge and marker. A holder must not keep what it showed
        // for its earlier row.
        activity.adapter.onBindViewHolder(seen, 2);
        activity.adapter.onBindViewHolder(active, 0);
        assertEquals(View.VISIBLE, seen.itemView.findViewById(R.id.preset_item_new).getVisibility());
        assertEquals(View.GONE, active.itemView.findViewById(R.id.layout_active_preset).getVisibility());
        // Starting MainActivity with the returned intent loads the Hip Hop samples onto the pads.
        assertEquals("hiphop/hiphop_1.wav", startMain(intent).pads[0].sampleName);
    }

    @Test
    public void lockedPresetOpensOncePurchased() throws InterruptedException
    {
        pastFirstRun();
        PresetsActivity activity = openPresets();
        // Without a purchase, row 0 is locked: a toast appears, no intent is started and the list
        // stays open.
        row(activity, 0).performClick();
        assertEquals(activity.getString(R.string.presets_locked), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());

        // Row 0 lists the preset at index 2 of the config, which is why buying "2" unlocks it and
        // the click then reports position "2".
        server.addPurchase(prefs.getString("userhash", ""), "2");
        activity = openPresets();
        // The app records the purchase as a "2" key in prefs; waiting for it ensures the row is
        // clicked only after the purchase is known.
        await(() -> prefs.contains("2"));
        row(activity, 0).performClick();
        Intent intent = nextStarted(activity);
        assertEquals("2", intent.getStringExtra("preset_position"));
        assertTrue(intent.getBooleanExtra("isPresetDownloadable", false));
    }
}
