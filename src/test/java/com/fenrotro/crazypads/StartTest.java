package com.fenrotro.crazypads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest extends AppTestBase
{
    @Test
    public void opensOnDefaultPreset()
    {
        pastFirstRun();
        MainActivity activity = startMain();
        assertEquals("electro", activity.presetData.presetId);
        assertEquals("electro/electro_5.wav", activity.pads[4].sampleName);
        assertEquals(1, activity.pads[4].touchMode);
        assertEquals(Integer.valueOf(1), activity.pads[4].pendingStreamId);
        assertNotNull(activity.findViewById(R.id.adView));
        assertNotNull(activity.findViewById(R.id.nav_view));
    }
}
