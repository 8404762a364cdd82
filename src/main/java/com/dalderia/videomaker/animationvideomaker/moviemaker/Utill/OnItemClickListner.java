/*
 * Callback receiving the clicked view and the item of type T behind it.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.view.View;

public interface OnItemClickListner<T> {

    void onItemClick(View view, T t);
}
