/*
 * Captures one face photo from a circular camera preview and returns it to the caller as a Base64
 * JPEG string. The preview callback records the live Camera in mCamera. Pressing submit creates a
 * fresh cache file in dirFile, and captureImage then takes a picture with that camera, writes the
 * JPEG bytes into the file, decodes a reduced bitmap from it, deletes the file and sets the
 * result. The file field is shared between the click handler and the picture callback, so the
 * click must run first.
 */
package com.qd.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.TitleBarBuilder;
import android.support.v4.HostImageUtil;
import android.support.v4.Logger;
import android.support.v4.ResourceHelper;
import android.support.v4.BaseActivity2;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.cliven.circlecamerapreview.CircleCameraPreview;
import com.qd.pay.R;
import com.qd.pay.common.utils.BitmapCompressUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FaceActivity extends BaseActivity2 {


    private ImageView img_1;
    private CircleCameraPreview circleCameraPreview;
    private TextView btn_submit;
    private Camera mCamera;
    private File  dirFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        setContentView(ResourceHelper.getLayoutId("R.layout.activity_face"));
        TitleBarBuilder.create((Activity) this).showBackButton().setTitle("身份认证").build();

        circleCameraPreview = (CircleCameraPreview) findViewById(R.id.circle_camera_preview);
        btn_submit = (TextView) findViewById(R.id.face_recognition_submit);
        img_1 = (ImageView) findViewById(R.id.img_1);
        circleCameraPreview.setOnPreview(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Each frame overwrites mCamera; until the first frame arrives it stays null.
                mCamera = camera;
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The millisecond timestamp gives each press its own file in the app's cache
                // directory.
                String PATH = getCacheDir().getAbsolutePath() + File.separator + "face_" + System.currentTimeMillis() + ".jpg";

                dirFile = new File(PATH);
                try {
                    // An existing file at the path is removed and recreated empty. A failure here
                    // is only printed, and the capture proceeds anyway.
                    if (dirFile.exists()) {
                        dirFile.delete();
                    }
                    dirFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                captureImage(mCamera);
            }
        });
    }

    private void captureImage(Camera camera) {
        try {
            // If mCamera is still null, this call throws and the outer catch only prints the
            // error, so nothing is saved and the screen stays open.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(dirFile);
                        outputStream.write(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Decoded from the saved file with the 420 and 540 size arguments. The file is
                    // deleted right after, whether or not decoding succeeded.
                    Bitmap bitmap2 = BitmapCompressUtils.getSmallBitmap(dirFile.getAbsolutePath(),420,540);
                    dirFile.delete();
                    // When decoding fails, the activity neither sets a result nor finishes.
                    if (bitmap2 == null) {
                        return;
                    }
                    Logger.info("解压后大小:" + bitmap2.getByteCount());
                    String compressedImage = HostImageUtil.toBase64Jpeg(bitmap2);
                    // Line breaks are removed so the extra holds a single line of Base64.
                    compressedImage = compressedImage.replaceAll("\n", "");
                    Logger.info("转base64:" + compressedImage);
                    Intent intent = getIntent();
                    intent.putExtra("FACE_IMG",compressedImage);
                    // The caller gets result code 0 and the image under the FACE_IMG extra,
                    // carried on the intent that started this activity.
                    setResult(0,intent);
                    finish();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
