package thirdpart.photoview;

import android.content.Context;

/**
 * The served PhotoView library (com.github.chrisbanes.photoview 1.2.4), joined under the name the code uses.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}
}
