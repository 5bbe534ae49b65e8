/*
 * Shows one image at full size, loaded from the URL passed in the launching intent's extras under
 * "headurl", through the Universal Image Loader singleton. The loader's listener drives a progress
 * dialog: it appears when loading starts and is dismissed on either completion or failure, with a
 * toast naming the failure kind in the failure case. Any touch that reaches the activity closes
 * it.
 */
package com.solvofen.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvofen.app.R;

public class Activity_showbigimage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_showbigimage);

        final ImageView iv= (ImageView) findViewById(R.id.pin_iv);

        // 完全自定义显示图片选项
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_photo) // 当uri为空显示
                .showImageOnFail(R.drawable.empty_photo) // 失败时显示
                .resetViewBeforeLoading(true) // 在加载前重置ImageView
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)) // 淡入
                .displayer(new SimpleBitmapDisplayer()) // 不显示圆角
                .build();

        Bundle bundle=this.getIntent().getExtras();
        assert bundle != null;
        String imageUrl= bundle.getString("headurl");

        // The dialog is created here but shown only from onLoadingStarted, so the listener
        // controls its whole lifetime; both end callbacks below dismiss it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("正在请求数据...");
        ImageLoader.getInstance().displayImage(imageUrl, iv, options,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pd.show();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        String message = null;
                        // Maps the loader's failure type to a short English message for the toast
                        // that follows.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "Input/Output error";
                                break;
                            case DECODING_ERROR:
                                message = "Image can't be decoded";
                                break;
                            case NETWORK_DENIED:
                                message = "Downloads are denied";
                                break;
                            case OUT_OF_MEMORY:
                                message = "Out Of Memory error";
                                break;
                            case UNKNOWN:
                                message = "Unknown error";
                                break;
                        }
                        Toast.makeText(Activity_showbigimage.this, message,
                                Toast.LENGTH_SHORT).show();

                        pd.dismiss();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        pd.dismiss();
                    }
                });

    }

    /**
     * Touch events that no child view consumed arrive here; returning true consumes the event
     * after finish(), so any tap or drag on the screen closes the viewer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
