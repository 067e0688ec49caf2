package com.u2.sdk.fytapi;

import android.app.Activity;
import android.widget.ImageView;

// SKELETON
public class GamePictureImageView extends ImageView {
    public GamePictureImageView(Activity activity) {
        super(activity);
    }
}
