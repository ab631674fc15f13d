/*
 * Shows an abstract splash screen that displays each image in the XMSplash assets folder in name
 * order, fading each one in over two seconds, and then calls the subclass's onLoadingFinish.
 * Subclasses provide the background color and decide what happens after the splash. Each image is
 * decoded on a pool thread and set on the main thread. When its fade-in ends, the code either
 * loads the next image or finishes. currentSplashNum is the index these steps share. If there are
 * no images, onResume calls onLoadingFinish at once.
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
 * 启动Activity,显示启动动画广告等
 */
public abstract class XMSplashActivity extends BaseActivity {

    private static final String SDK_DIR_NAME_SPLASH = "XMSplash";

    // SDK上下文
    private Activity context;
    // 闪屏显示控件
    private ImageView imgSplash;
    // 闪屏图片列表
    private List<String> imgPaths = new ArrayList<>();
    // 闪屏文件序号
    private int currentSplashNum = 0;
    // 显示内容动画
    private AnimationSet contentAnimation;

    // 获取启动背景色
    public abstract int getBackgroundColor();

    // 加载完成进行回调
    public abstract void onLoadingFinish();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        initView();
    }

    /**
     * 初始化页面内容
     */
    private void initView() {
        // 背景布局
        RelativeLayout layout = new RelativeLayout(context);
        // 设置背景色
        layout.setBackgroundColor(getBackgroundColor());

        // 获取启动页图片
        getSplashFiles();

        // 用于图片显示
        imgSplash = new ImageView(context);
        imgSplash.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(imgSplash, imgParams);

        setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 获取启动页图片
     */
    private void getSplashFiles() {
        // 获取Splash文件列表
        LogUtils.i("获取闪屏文件.");
        try {
            // list returns bare names, so each one gets the folder prefix to form an openable
            // asset path. A missing or unreadable folder leaves imgPaths empty.
            String[] splashAssets = getAssets().list(SDK_DIR_NAME_SPLASH);
            if (splashAssets == null)
                return;
            // Names are sorted as strings, so "10.png" comes before "2.png".
            Arrays.sort(splashAssets);
            for (String asset : splashAssets) {
                imgPaths.add(SDK_DIR_NAME_SPLASH + "/" + asset);
            }
        } catch (Exception e) {
            LogUtils.e("闪屏文件获取失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果没有闪屏
        if (imgPaths.size() == 0) {
            LogUtils.i("无闪屏，进入主界面.");
            onLoadingFinish();
            return;
        }
        // Each resume restarts from the first image, so returning to this activity replays the
        // whole sequence.
        currentSplashNum = 0;
        startLoading();
    }

    /**
     * 根据当前闪屏序号开始加载
     */
    private void startLoading() {
        LogUtils.i("loading ：" + currentSplashNum);
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {

                Bitmap splashBitmap = null;
                // The worker reads currentSplashNum before the main thread increments it below, so
                // each load uses the index of the next unshown image.
                try (InputStream splashStream = context.getAssets().open(imgPaths.get(currentSplashNum))) {
                    splashBitmap = BitmapFactory.decodeStream(splashStream);
                } catch (IOException e) {
                    // 读取失败的闪屏按无图处理，继续加载下一张
                    LogUtils.e("闪屏文件读取失败：" + e.getMessage());
                }
                final Bitmap bitmap = splashBitmap;
                // 切换主线程
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If decoding fails, the previous image stays on screen but the slot still
                        // counts as shown.
                        if (bitmap != null) {
                            imgSplash.setImageBitmap(bitmap);
                        }
                        // The index is incremented before the animation so onAnimationEnd can
                        // compare it with the list size. With three images, the third load raises
                        // it to 3, which equals the size, and the splash ends.
                        currentSplashNum++;

                        showContentViewAnim();
                    }
                });
            }
        });
    }

    /**
     * 显示启动动画
     */
    private void showContentViewAnim() {
        // The AnimationSet and its listener are built once and reused for every image.
        if (contentAnimation == null) {

            // 透明度渐变
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(2000);

            // 设置动画事件
            contentAnimation = new AnimationSet(false);
            // Passing false means the set does not impose one shared interpolator on its children,
            // so the alpha animation keeps its own decelerate interpolator.
            contentAnimation.addAnimation(animation);
            contentAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 如果后续没有闪屏,关闭启动页
                    if (currentSplashNum == imgPaths.size()) {
                        LogUtils.i("闪屏加载完毕.");
                        onLoadingFinish();
                    } else {
                        startLoading();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        imgSplash.startAnimation(contentAnimation);
    }

}
