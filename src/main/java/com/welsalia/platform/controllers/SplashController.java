/*
 * Shows a full-screen splash and then routes to a login or gesture-unlock screen. After a 500 ms
 * delay, a random draw picks either a remote splash image loaded by Glide or a bundled video, and
 * a failed image load falls back to the video. The image path runs a background fade-out and then
 * a 1500 ms hold. The video path holds for 1 ms once playback completes. Both paths end in
 * fadeOutAndNavigate, which undoes the window flags set in initViews and picks the next controller
 * from loginType and the "backrun" timestamp.
 */
package com.welsalia.platform.controllers;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.util.StatusBarUtils;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.UserInfoManager;

@SuppressWarnings("deprecation")
public class SplashController extends BaseController implements
        MediaPlayer.OnCompletionListener, SurfaceHolder.Callback {
    @BindView(R.id.iv_splash_ic)
    ImageView ivSplashIc;
    @BindView(R.id.mv_play)
    SurfaceView mvPlay;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.iv_splash_first)
    ImageView ivSplashFirst;
    @BindView(R.id.splash)
    FrameLayout splash;

    private MediaPlayer mediaPlayer; //需要播放的多媒体视频
    private SurfaceHolder surfaceHolder;
    /**
     * Stays 0 unless the "isInLogin" preference is set, in which case it holds the gesture switch
     * value; 1 and 2 take their own routes in fadeOutAndNavigate, and any other value takes the
     * default login route.
     */
    private int loginType;

    /**
     * Kept so onDetach can clear the image request; it stays null on the video path.
     */
    Target<GlideDrawable> imageTarget;

    @Override
    protected void initViews(@NonNull View view) {
        // Full screen and the no-limits layout are set here, and fadeOutAndNavigate must clear
        // both again before the next screen shows.
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        toolbar.setVisibility(View.GONE);

        if (PrefsHelper.getBoolean("isInLogin")) {
            loginType = UserInfoManager.getInstance().getGestureSwitchValue();
        }

        // A nonzero stored "interval" shows the first-layer image from the start instead of
        // waiting for a load result.
        if (PrefsHelper.getLong("interval") != 0) {
            ivSplashFirst.setVisibility(View.VISIBLE);
        }
        PrefsHelper.remove(getResources().getString(R.string.tempValue));

    }


    @Override
    protected void initData() {
        // The handler posts to the looper of the thread running initData, so loadSplashImage runs
        // on that same thread about 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSplashImage();
            }
        }, 500L);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    private void loadSplashImage() {
        // Math.random() * 4 lies in [0, 4), so the cast gives 0 to 3 and imageSize 1 to 4. Only 4,
        // about one draw in four, plays the video, while 1 to 3 are passed on as the image index.
        int imageSize = (int) (Math.random() * 4) + 1;
        if (imageSize > 3) {
            initMediaPlayer();
            ivSplashIc.setVisibility(View.VISIBLE);
            mvPlay.setVisibility(View.VISIBLE);
        } else {
            // Maps the screen width to a requested image width, with branches checked in order:
            // 1440 matches the first branch and asks for 1080, 900 gives 800, 1200 gives 1080,
            // 1400 gives 1536 and 1600 gives 1600.
            int screenWith = CommUtils.getScreenWidth(activity);
            int requestWith = 1080;
            if (screenWith == 1440) {
                requestWith = 1080;
            } else if (screenWith < 940) {
                requestWith = 800;
            } else if (940 <= screenWith && screenWith < 1308) {
                requestWith = 1080;
            } else if (1308 <= screenWith && screenWith < 1568) {
                requestWith = 1536;
            } else if (1536 <= screenWith) {
                requestWith = 1600;
            }

            imageTarget = Glide.with(activity)
                    .load(CommUtils.getSplashImageUrl(activity, requestWith, imageSize))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // A failed load switches to the video path, and returning false lets Glide
                        // go on with its own failure handling.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            initMediaPlayer();
                            ivSplashIc.setVisibility(View.VISIBLE);
                            mvPlay.setVisibility(View.VISIBLE);
                            return false;
                        }

                        // Returning false lets Glide still put the drawable into ivSplashIc after
                        // the label is hidden and the fade-out has started.
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            tvTop.setVisibility(View.GONE);
                            ivSplashFirst.setVisibility(View.VISIBLE);
                            startBgOutAnimation();
                            return false;
                        }
                    }).centerCrop().into(ivSplashIc);

        }
    }

    private void startBgOutAnimation() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim
                .splash_bg_out);
        ivSplashFirst.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the image fade-out ends, the first layer is hidden and the screen holds for
                // 1500 ms before navigating.
                ivSplashFirst.setVisibility(View.GONE);
                fadeOutAndNavigate(1500);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void fadeOutAndNavigate(long duration) {
        // Alpha goes from 1 to 1, so nothing visibly fades; the animation only acts as a timer of
        // the given length, and its end triggers navigation.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        alphaAnimation.setDuration(duration);
        splash.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Undoes both window flags from initViews, through the window flags and the
                // attributes copy, before the status bar colour is set for the next screen.
                activity.getWindow().clearFlags(WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams
                        .FLAG_LAYOUT_NO_LIMITS);
                StatusBarUtils.setColor(activity, getResources().getColor(R.color.gesture_paint), 80);

                // "backrun" holds a millisecond timestamp, 0 when unset, and 604800000 ms is seven
                // days. With loginType 1 and a stamp older than that, a login screen is pushed
                // instead of the gesture unlock; a stamp eight days old takes the first branch,
                // one two days old the second.
                long interval = PrefsHelper.getLong("backrun");
                long now = System.currentTimeMillis(); // millisecond
                if (interval != 0 && now - interval > 604800000L && loginType == 1) {
                    if (BaseApp.getInstance().isLoginTypeOne()) {
                        pushController2(new QuickLoginController());
                    } else {
                        pushController2(new LoginController());
                    }
                } else if (loginType == 1) {// 有手势密码且在在登录页面
                    replaceController(new UnlockGesturePasswordContrller());
                } else if (loginType == 2) {
                    if (BaseApp.getInstance().isLoginTypeOne()) {
                        replaceController(new QuickLoginController());
                    } else {
                        replaceController(new LoginController());
                    }
                } else {
                    if (BaseApp.getInstance().isLoginTypeOne()) {
                        replaceController(new QuickLoginController());
                    } else {
                        replaceController(new LoginController());
                    }
                }
                // The timestamp is removed once the route is chosen, so a stored stamp feeds the
                // seven-day check for one navigation only.
                if (interval != 0) {
                    PrefsHelper.remove("backrun");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //初始化MediaPlayer
    private void initMediaPlayer() {
        // Non-Chinese locales get the English clip and Chinese locales the other one;
        // MediaPlayer.create returns an already prepared player, so only start is needed once the
        // surface exists.
        if (!CommUtils.isChineseLocale()) {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.d_en);
        } else {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.d_ch);
        }

        if (mvPlay != null) {
            surfaceHolder = mvPlay.getHolder();
        }
        // Playback waits for surfaceCreated, so registering this callback is what actually starts
        // the video path.
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        // Releases the image request so that it does not fire after detach. The player only
        // pauses with its surface while the app is away, and is released with the view.
        super.onDetach(view);
        if (imageTarget != null)
            Glide.clear(imageTarget);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // The callback is removed before release so that a later surface event cannot reach a
        // released player; nulling the field marks it as released.
        if (surfaceHolder != null)
            surfaceHolder.removeCallback(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView(view);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first layer is hidden so the video surface shows; onCompletion shows it again before
        // navigating.
        ivSplashFirst.setVisibility(View.GONE);
        // A start failure is caught and passed to Logger.e, so the listeners below are still
        // attached.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(holder);
            mediaPlayer.start();
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e("err", e);
        }
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            // The label is hidden only when the first video frame renders, so it covers the blank
            // surface until then; returning false marks the info as not handled here.
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                //判断一个即将播放第一帧。
                if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    tvTop.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pauses only a player that is still playing; a completed player has already been released
        // and set to null.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is released and nulled here so onDestroyView skips a second release;
        // fadeOutAndNavigate(1) then navigates almost at once.
        mediaPlayer.release();
        mediaPlayer = null;
        ivSplashFirst.setVisibility(View.VISIBLE);
        fadeOutAndNavigate(1);
    }


}
