/*
 * Adds only the context constructor to GLSurfaceView and sets no renderer or GL options itself.
 */
package net.ixsafen.forever;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface the native game draws on through MyRender.
 */
public class MySurfaceView extends GLSurfaceView {

	public MySurfaceView(Context context) {
		super(context);
	}
}
