/*
 * Routes frames drawn into a Surface onto the GL texture given to initializeRender, which must be
 * called before the getters return non-null objects. The frame callback only raises a flag under
 * the object lock. update then consumes that flag, latches the newest frame and refreshes the
 * texture transform matrix.
 */
package com.lormerex.android.video;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

public class VideoPlayerSurface implements SurfaceTexture.OnFrameAvailableListener
{
    private static final String LOGTAG = "EON.Java.VideoPlayerSurface";

    private SurfaceTexture mSurfaceTex;
    private Surface mSurface;
    private int mTextureID;
    private boolean mUpdateSurface = false;
    /**
     * A 4x4 texture transform, identity until the first frame is latched, so it is usable before
     * any frame arrives.
     */
    private float[] mSTMatrix = new float[16];
    
    public VideoPlayerSurface()
    {
        Matrix.setIdentityM(mSTMatrix, 0);
    }
    
    public void initializeRender(final int textureId)
    {
        Log.i(LOGTAG, "initializeRenderer textureId=" + textureId);

        mTextureID = textureId;
        mSurfaceTex = new SurfaceTexture(mTextureID);
        mSurface = new Surface(mSurfaceTex);
        mSurfaceTex.setOnFrameAvailableListener(this);
        synchronized(this)
        {
            mUpdateSurface = false;
        }
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surface)
    {
        // This may run on another thread, so it only records that a frame is pending.
        mUpdateSurface = true;
        Log.v(LOGTAG, "onFrameAvailable " + surface.getTimestamp());
    }

    public void update()
    {
        synchronized(this)
        {
            if(mUpdateSurface)
            {
                Log.d(LOGTAG, "update");
                // updateTexImage needs the GL context owning the texture current; the boolean
                // means several pending frames latch as one.
                mSurfaceTex.updateTexImage();
                mSurfaceTex.getTransformMatrix(mSTMatrix);
                mUpdateSurface = false;
            }
        }
    }

    public SurfaceTexture getSurfaceTexture()
    {
        return mSurfaceTex;
    }
    
    public Surface getSurface()
    {
        return mSurface;
    }

    public float[] getTransformMatrix()
    {
        // Returns the live array, so its contents change on the next latching update.
        return mSTMatrix;
    }
}
