package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for GPUImage's GPUImageView: a plain view that can be placed in a layout. The app
 * only hides it, so it renders nothing of its own.
 */
public class GPUImageView extends ImageView {

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
