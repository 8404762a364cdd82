/*
 * A callback for a load that ends in plain success or an Exception.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

public interface ILoadCallback {

        void onSuccess();

        void onFailure(Exception e);
}
