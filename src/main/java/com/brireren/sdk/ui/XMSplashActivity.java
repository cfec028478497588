/*
 * Base activity for a splash sequence that shows the images in the XMSplash assets folder in name
 * order, fading each one in, and then calls onLoadingFinish. onCreate builds the view in code and
 * lists the images, and the first onResume starts the chain. Each step decodes one image on a pool
 * thread, posts it to the UI thread, advances currentSplashNum and starts the fade. When the fade
 * ends, the next image is loaded or the sequence finishes. Subclasses supply the background color
 * and what happens after the splash.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brireren.sdk.thread.ThreadPoolProxyFactory;
import com.brireren.sdk.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 闪屏页面
 */
public abstract class XMSplashActivity extends BaseActivity {

    private static final String SDK_DIR_NAME_SPLASH = "XMSplash";

    private Activity context;

    /**
     * Asset paths relative to the assets root, for example "XMSplash/1.png".
     */
    private List<String> imgPaths = new ArrayList<>();
    private ImageView imgSplash;
    /**
     * Index of the next image to load. It changes only on the UI thread after an image is set, and
     * the next load starts only after the fade ends, so reads on the pool thread do not overlap
     * writes.
     */
    private int currentSplashNum = 0; //当前的闪屏图下标
    private boolean isSplashStarted = false;

    // 动画布局
    private AnimationSet contentAnimation;

    /**
     * 获取配置的背景色
     *
     * @return 背景色
     */
    public abstract int getBackgroundColor();

    public abstract void onLoadingFinish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The splash runs once; a later resume lets the running sequence go on.
        if (isSplashStarted) {
            return;
        }
        isSplashStarted = true;
        // Also reached when listing the assets failed, because imgPaths then stays empty.
        if (imgPaths.size() == 0) {
            LogUtils.i("无闪屏，进入主界面.");
            onLoadingFinish();
        } else {
            currentSplashNum = 0;
            startLoading();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // 获取資源文件里面的闪屏
    private void getSplashFiles() {
        LogUtils.i("获取闪屏文件.");
        try {
            // list returns the entry names inside the folder, so each name is prefixed with the
            // folder name to open it later.
            String[] list = getAssets().list(SDK_DIR_NAME_SPLASH);
            if (list == null) {
                return;
            }
            // Sorting is by string, so "10.png" comes before "2.png".
            Arrays.sort(list);
            for (String name : list) {
                imgPaths.add(SDK_DIR_NAME_SPLASH + "/" + name);
            }
        } catch (Exception e) {
            LogUtils.e("闪屏文件获取失败");
        }
    }

    private void initView() {
        RelativeLayout contentView = new RelativeLayout(this.context);
        contentView.setBackgroundColor(getBackgroundColor());
        // Runs in onCreate, so imgPaths is filled before onResume checks it.
        getSplashFiles();
        imgSplash = new ImageView(this.context);
        imgSplash.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(this.imgSplash, layoutParams);
        setContentView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void startLoading() {
        LogUtils.i("loading ：" + currentSplashNum);
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Opening and decoding happen on the pool thread; only the view update is
                    // posted to the UI thread.
                    InputStream is = context.getAssets().open(imgPaths.get(currentSplashNum));
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An image that fails to decode leaves the previous picture in place,
                            // but the index still advances so the chain continues.
                            if (bitmap != null) {
                                imgSplash.setImageBitmap(bitmap);
                            }
                            currentSplashNum++;
                            showContentViewAnim();
                        }
                    });
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        });
    }

    // 加载时的动画
    private void showContentViewAnim() {
        // The animation and its listener are built once and replayed for each image.
        if (contentAnimation == null) {
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setDuration(2000);
            contentAnimation = new AnimationSet(false);
            contentAnimation.addAnimation(alphaAnimation);
            contentAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // With three images, indices 0, 1 and 2 are loaded; after the third fade
                    // currentSplashNum is 3, equal to the size, so onLoadingFinish runs.
                    if (currentSplashNum == imgPaths.size()) {
                        LogUtils.i("闪屏加载完毕.");
                        onLoadingFinish();
                    } else {
                        startLoading();
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        imgSplash.startAnimation(contentAnimation);
    }
}
