/*
 * Checks under Robolectric that VideoPlayerSurface latches a frame only after its SurfaceTexture
 * signals one, and only once per signal.
 */
package com.lormerex.android.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerSurfaceTest
{
    private static long latched()
    {
        // Each latched frame is counted by one "update" message logged under the surface's tag.
        return ShadowLog.getLogsForTag("EON.Java.VideoPlayerSurface").stream()
            .filter(log -> log.msg.equals("update")).count();
    }

    @Test
    public void updateLatchesEachPostedFrameOnce() throws Exception
    {
        VideoPlayerSurface video = new VideoPlayerSurface();
        video.initializeRender(1);
        video.update();
        // No frame has been posted yet, so update latches nothing.
        assertEquals(0, latched());

        // Calls SurfaceTexture's static frame callback by reflection, as native code would.
        Method post = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
        post.setAccessible(true);
        post.invoke(null, new WeakReference<>(video.getSurfaceTexture()));
        // Runs the queued frame-available callback before update is called.
        shadowOf(Looper.getMainLooper()).idle();
        video.update();
        video.update();
        // The second update finds no new frame, so the count stays one.
        assertEquals(1, latched());
    }
}
