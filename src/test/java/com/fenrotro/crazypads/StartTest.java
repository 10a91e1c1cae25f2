/*
 * Checks what MainActivity loads on start. After pastFirstRun it opens the electro preset and sets
 * each pad's sample, pressed colour, touch mode and cut group. A stored currentPresetID of "1"
 * switches it to the hip hop samples. The second test starts under an 800 by 1280 dp mdpi
 * configuration, where the menu button's height is 64 rather than 48.
 */
package com.fenrotro.crazypads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends AppTestBase
{
    @Test
    public void opensOnTheStoredPreset()
    {
        pastFirstRun();
        MainActivity activity = startMain();
        assertEquals("electro", activity.presetData.presetId);
        assertEquals("electro/electro_5.wav", activity.pads[4].sampleName);
        assertEquals(Color.parseColor("#e91e63"), activity.pads[4].pressedDrawable.getColor().getDefaultColor());
        assertEquals(1, activity.pads[4].touchMode);
        assertEquals(Integer.valueOf(1), activity.pads[4].cutGroup);
        assertNotNull(activity.findViewById(R.id.adView));
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertEquals(48, activity.menuButton.getLayoutParams().height);
        prefs.edit().putString("currentPresetID", "1").apply();
        assertEquals("hiphop/hiphop_1.wav", startMain().pads[0].sampleName);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void largeTabletsGetTheirLayout()
    {
        pastFirstRun();
        assertEquals(64, startMain().menuButton.getLayoutParams().height);
    }
}
