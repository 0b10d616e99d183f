package com.dalvavex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a camera screen drives: the presenter gives the preview view, is set up once, hears when
 * the camera opens and closes, gets each preview frame and is released at the end.
 */
public interface IPresenter {

    View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void init(Context context);

    void onCameraOpened();

    void onCameraClosed();

    void updatePreview(Bitmap bmp);

    void release();
}
