/*
 * Screen that loads the image file named by the path extra into a SimpleCropView CropImageView so
 * the user can crop it. The cropType extra selects a circle frame for "1" or a square frame for
 * "2"; any other value keeps the view's default mode. Pressing the header's right text crops the
 * image, saves it as a JPEG under Configs.IMG_FILE_PATH and returns its path to the caller with
 * result code 200. The left header button finishes without setting a result.
 */
package com.elronor.rpapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.elronor.rpapp.R;
import com.elronor.rpapp.bean.Configs;
import com.elronor.rpapp.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CropImgActivity extends BaseActivity {
    private String path = "";
    private Uri sourceUri;
    private CropImageView mCropView;
    private String cropType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_img_activity);
        // init must follow setContentView so the header views exist, and initView reads those
        // views.
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent() != null){
            path = getIntent().getStringExtra("path");
            cropType = getIntent().getStringExtra("cropType");
        }
        headTitle.setText(getResources().getString(R.string.img_crop));
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setVisibility(View.VISIBLE);
        headRightText.setText(getResources().getString(R.string.sure));
        // sourceUri is kept in a field because the crop step reads the same file again when the
        // user confirms.
        sourceUri = Uri.fromFile(new File(path));
        mCropView = findViewById(R.id.cropImageView);
        // Quality 70 is applied when save compresses the cropped bitmap to JPEG.
        mCropView.setCompressQuality(70);
        //裁剪形状
        if (cropType.equals("1")){
            mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
        }else if (cropType.equals("2")){
            mCropView.setCropMode(CropImageView.CropMode.SQUARE);
        }
        // Loading runs asynchronously. A failure only shows a toast, and the confirm listener
        // below is still attached.
        mCropView.load(sourceUri)
                .execute(new LoadCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                });
        headRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is the click time to the second in yyyyMMdd_HHmmss form plus .jpg.
                // The fixed Locale keeps that format the same whatever the device locale.
                SimpleDateFormat timeFormatter =
                        new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
                long time = System.currentTimeMillis();
                String imageName = timeFormatter.format(new Date(time));
                // imgPath is final because the nested save callback reads it after onClick has
                // returned.
                final String imgPath = Configs.IMG_FILE_PATH+imageName+".jpg";
                // Steps run in order: crop, save, then return. The result is set only after the
                // file is written. A crop or save error shows a toast and leaves the screen open.
                mCropView.crop(sourceUri)
                        .execute(new CropCallback() {
                            @Override
                            public void onSuccess(Bitmap cropped) {
                                mCropView.save(cropped)
                                        .execute(Uri.fromFile(new File(imgPath)),
                                                new SaveCallback() {
                                                    @Override
                                                    public void onSuccess(Uri outputUri) {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("path",imgPath);
                                                        System.out.println("裁剪的路径>"+imgPath);
                                                        // The result code is 200, not RESULT_OK, so the
                                                        // caller's onActivityResult has to check for 200 to
                                                        // pick up the path extra.
                                                        setResult(200,intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                                                    }
                                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                            }
                        });
            }
        });
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
