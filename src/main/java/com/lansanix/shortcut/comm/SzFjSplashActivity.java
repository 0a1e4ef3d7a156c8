/*
 * Runs the launch sequence: shows a splash image, asks for agreement to the user and privacy terms
 * on first run, starts DyStar, and then either opens a full-screen ad or goes straight to
 * MainActivity. The path runs through initStar, checkShowUserXy, checkIsAda, the DyStar callback
 * into isGoNext, a background wait of up to five seconds for the ad status, checkIsShowAd and
 * loadAd. Branches for failure and a six-second ad timeout also end in goToMainActivity, which
 * starts MainActivity on the UI thread and finishes this screen.
 */
package com.lansanix.shortcut.comm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lansanix.common.ap.DyStar;
import com.lansanix.common.ap.csj.KpBean;
import com.lansanix.common.ap.inter.InitCallBack;
import com.lansanix.common.ap.inter.InterKpNext;
import com.lansanix.common.util.MyLog;
import com.lansanix.shortcut.MApplication;
import com.lansanix.shortcut.R;
import com.lansanix.shortcut.comm.view.Clickable;
import com.lansanix.shortcut.ui.MainActivity;

public class SzFjSplashActivity extends Activity implements InterKpNext {


    private FrameLayout mSplashContainer;
    private boolean mForceGoMain;
    private boolean mIsExpress = false;
    /**
     * Step counter for the animated tip text, cycling through 1 to 4.
     */
    private int showCount = 0;
    /**
     * Set to true once Glide reports the splash image as either loaded or failed.
     */
    private boolean splashImgLoadStatus = false;
    private int loadAdCount = 0;
    /**
     * Same status-bar setup as the feedback screen.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //动态提示字
    private TextView splash_star_msg_txt;
    /**
     * Called from the background polling thread, so the text change is posted to the UI thread.
     * Trace: showCount 0 becomes 1 and shows one dot; after four dots the next increment reaches
     * 5, wraps to 1, and the text restarts with one dot.
     */
    private void showTips(){
        try {
            runOnUiThread(() -> {
                if (++showCount >= 5) showCount = 1;
                if (showCount == 1) {
                    splash_star_msg_txt.setText("正在启动中.");
                } else if (showCount == 2) {
                    splash_star_msg_txt.setText("正在启动中..");
                } else if (showCount == 3) {
                    splash_star_msg_txt.setText("正在启动中...");
                } else if (showCount == 4) {
                    splash_star_msg_txt.setText("正在启动中....");
                }
            });
        } catch (Exception e) {
            MyLog.d(">>Error:"+e.getMessage());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.fj_comm_splash);
        splash_star_msg_txt = findViewById(R.id.splash_star_msg_txt);
        // 开屏容器
        mSplashContainer = findViewById(R.id.acui_splash_container);

        // 使用图片开屏
        ImageView img = findViewById(R.id.acui_splash_img_kp);
        // Both callbacks return false so that Glide still delivers the image or the failure to the
        // ImageView as usual.
        Glide.with(this).load(R.drawable.kp_pic).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                splashImgLoadStatus = true;
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                splashImgLoadStatus = true;
                return false;
            }
        }).into(img);

        // 初始化操作
        initStar();

    }


    private void initStar() {
        // 检查展示用户协议和隐私窗口
        checkShowUserXy();
    }


    private void checkIsAda() {
        // 检测是否打开广告
        DyStar.get().start(this, new InitCallBack() {
            @Override
            public void initBack(boolean isInitOk) {
                isGoNext(isInitOk);
            }
        });
    }

    /**
     * 显示隐私窗口
     */
    private FrameLayout acui_ysxy_container;
    public void checkShowUserXy() {
        // The panel is shown while the stored is_show_xy value equals the empty string. Agreeing
        // stores "1" and saves it, so a later launch that reads "1" takes the else branch.
        if (DyStar.get().gother("is_show_xy").equals("")) {
            try {

                // 显示协议同意框
                acui_ysxy_container = findViewById(R.id.acui_ysxy_container);
                acui_ysxy_container.setVisibility(View.VISIBLE);

                // 同意后保存并继续
                findViewById(R.id.privacy_ok).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DyStar.get().set("is_show_xy", "1");
                        DyStar.get().save(SzFjSplashActivity.this);
                        acui_ysxy_container.setVisibility(View.GONE);
                        checkIsAda();
                    }
                });

                // 不同意则退出
                findViewById(R.id.privacy_cancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        acui_ysxy_container.setVisibility(View.GONE);
                        // Declining ends the process, so the launch never reaches DyStar or
                        // MainActivity.
                        System.exit(0);
                    }
                });

                // 用户协议
                TextView textView = findViewById(R.id.privacy_tips1);
                String text =getResources().getString(R.string.privacy_tips1);
                // LinkMovementMethod routes taps on the clickable span to its listener; without it
                // the span would be drawn but would ignore taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(getClickUserXy(text));
                // 隐私协议
                TextView textView2 = findViewById(R.id.privacy_tips2);
                String text2 =getResources().getString(R.string.privacy_tips2);
                textView2.setMovementMethod(LinkMovementMethod.getInstance());
                textView2.setText(getClickPrivacyXy(text2));
            } catch (Exception e) {
                // If any part of the panel setup throws, the launch continues just as it does when
                // consent is already stored.
                checkIsAda();
            }
        } else {
            checkIsAda();
        }

    }

    /**
     * 点击隐私协议
     */
    private CharSequence getClickPrivacyXy(String strFormat) {
        try {
            SpannableString format = new SpannableString(strFormat);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SzFjSplashActivity.this, SzFjYsZcActivity.class);
                    intent.putExtra("tostr", "ysxy");
                    startActivity(intent);
                }
            };
            // The span starts at the first "《隐" and covers six characters; if the marker is
            // missing, indexOf gives -1, setSpan throws, and null is returned.
            int index = strFormat.indexOf("《隐");
            format.setSpan(new Clickable(listener), index, index + 6,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return format;
        } catch (Exception er) {
            return null;
        }
    }

    /**
     * 点击用户协议
     */
    private CharSequence getClickUserXy(String strFormat) {
        try {
            SpannableString format = new SpannableString(strFormat);
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SzFjSplashActivity.this, SzFjYsZcActivity.class);
                    intent.putExtra("tostr", "fwxy");
                    startActivity(intent);
                }
            };
            // Same span rule as the privacy text, keyed on "《用"; this one opens SzFjYsZcActivity
            // with "fwxy" instead of "ysxy".
            int index = strFormat.indexOf("《用");
            format.setSpan(new Clickable(listener), index, index + 6,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return format;
        } catch (Exception er) {
            return null;
        }
    }


    /**
     * 下一步操作
     */
    public void isGoNext(boolean isInitOk) {
        // MApplication.init runs before the branch, so it happens whether or not DyStar started.
        MApplication.init();

        MyLog.d(">isGoNext>>"+isInitOk);
        if (!isInitOk) {
            // goToMainActivity does not use its code; the numbers differ only at the call sites.
            goToMainActivity(9);
        } else {
            long runStarTime = System.currentTimeMillis();
            try {
                // The wait runs off the UI thread. It polls getInitAdStatus every 200 ms until the
                // status turns positive or five seconds pass, and it ticks the tip text each
                // round, so there are about 25 rounds at most.
                new Thread(() -> {
                    while (DyStar.get().getInitAdStatus() <= 0) {
                        try {
                            if (System.currentTimeMillis() - runStarTime > 5 * 1000) {
                                break;
                            } else {
                                showTips();
                                Thread.sleep(200);
                            }
                        } catch (Exception e) {
                            // An interrupted sleep or any other exception only moves on to the
                            // next round; the five-second check still ends the loop.
                            continue;
                        }
                    }
                    MyLog.d("Check init Ad:"+(System.currentTimeMillis() - runStarTime) / (1000) + "s");

                    checkIsShowAd();
                }).start();
            } catch (Exception e) {
                MyLog.d(">isGoNext Error>>"+e.getMessage());
                goToMainActivity(10);
            }
        }
    }

    /**
     * 检查是否需要显示广告
     */
    private void checkIsShowAd() {

        // Runs on the polling thread. Only status 1 leads to an ad; any other value, including a
        // status still at 0 or below after the timeout, goes to MainActivity.
        if (DyStar.get().getInitAdStatus() == 1) {
            // 拉取开屏广告bean，如果成功则进入开屏页，失败进入首页
            // 开屏广告
            runOnUiThread(() -> loadAd());
        } else {
            goToMainActivity(11);
        }
    }

    private void loadAd() {
        try {
            MyLog.d(">>>OpenStar");
            // Runs on the UI thread because checkIsShowAd posts it there, so the plain Handler
            // below is bound to the main looper.
            mSplashContainer.setVisibility(View.VISIBLE);
            KpBean kpBean = new KpBean();
            // 6秒后开屏仍未结束则进入首页
            new Handler().postDelayed(() -> {
                // Six seconds after the request, a status of 0, 1 or 3 sends the screen on to
                // MainActivity; any other status leaves navigation to the loadKp callback.
                if (kpBean.getKpStatus() == 0 || kpBean.getKpStatus() == 1 || kpBean.getKpStatus() == 3) {
                    MyLog.d(">>>TimeOut");
                    new Handler(Looper.getMainLooper())
                            .post(() -> goToMainActivity(9));
                } else {
                    MyLog.d("OK End");
                }
            }, 6 * 1000);


            // Normal completion comes through this callback, which forwards its code to
            // goToMainActivity.
            kpBean.loadKp(this, mSplashContainer, (i)->{
                goToMainActivity(i);
            });

        } catch (Exception e) {
            MyLog.d("开屏异常:"+e.getMessage());
            goToMainActivity(8);
        }
    }

    @Override
    public void goToMainActivity(int code) {
        // Wrapped in runOnUiThread because callers include the polling thread and ad callbacks.
        // finish removes the splash screen, so pressing back in MainActivity does not return here.
        runOnUiThread(() -> {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        });
    }
}
