/*
 * Checks MainActivity's first run under Robolectric. The test starts the main screen and catches
 * the IntroductionActivity it launches for a result. It clicks through the intro's pages, hands
 * the result back, and then expects the tutorial preference to be stored and the storage
 * permission to be requested. A second test calls onRequestPermissionsResult directly and reads
 * the toast shown for a grant, a denial and an empty result array.
 */
package com.fenrotro.crazypads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.rubengees.introduction.IntroductionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class IntroTest extends AppTestBase
{
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void firstRunShowsIntroThenAsksStorage()
    {
        MainActivity main = startMain();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IntroductionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(32142, started.requestCode);
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, started.intent).setup().get();
        // Four clicks on next are needed. Before each click the intro is still open, and it is
        // finishing only after the fourth.
        for (int i = 0; i < 4; i++) {
            assertFalse(intro.isFinishing());
            intro.nextButton.performClick();
        }
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        // Routes the intro's RESULT_OK into MainActivity's result handling, which is what stores
        // "done" and triggers the storage permission request checked next.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("done", prefs.getString("tutorials_how_to_use", null));
        assertEquals(STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void permissionAnswerIsToasted()
    {
        pastFirstRun();
        MainActivity main = startMain();
        String[] perms = {STORAGE};
        // Grant value 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        main.onRequestPermissionsResult(123, perms, new int[] {0});
        assertEquals(main.getString(R.string.permissions_write_external_granted), ShadowToast.getTextOfLatestToast());
        String denied = main.getString(R.string.permissions_write_external_denied);
        main.onRequestPermissionsResult(123, perms, new int[] {-1});
        assertEquals(denied, ShadowToast.getTextOfLatestToast());
        // Toasts are cleared first, so the last assertion proves that an empty grant array itself
        // shows the denied text rather than leaving the previous toast in view.
        ShadowToast.reset();
        main.onRequestPermissionsResult(123, perms, new int[0]);
        assertEquals(denied, ShadowToast.getTextOfLatestToast());
    }
}
