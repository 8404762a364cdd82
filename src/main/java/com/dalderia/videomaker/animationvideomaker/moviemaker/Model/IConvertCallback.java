/*
 * A callback for a conversion that ends with either a resulting File or an Exception.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

import java.io.File;

public interface IConvertCallback {

        void onSuccess(File file);

        void onFailure(Exception e);
}
