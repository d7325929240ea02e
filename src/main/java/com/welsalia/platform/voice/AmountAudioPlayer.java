/*
 * Speaks a money amount aloud by playing one raw audio clip for each character of a formatted
 * amount string. playAmount rounds and formats the amount, then starts playSequence at character
 * 1. Each clip's completion callback releases that clip and starts the next, so clips never
 * overlap. The singleton's playing flag is set true when the chain starts and false after the last
 * clip ends.
 */
package com.welsalia.platform.voice;

import android.content.Context;
import android.media.MediaPlayer;

import com.welsalia.platform.R;

import java.io.IOException;
import java.util.Locale;

/**
 * 金额语音播放
 */
public class AmountAudioPlayer {
    /**
     * Holds the player for the clip now loading or playing; each step of the chain replaces it.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * volatile so the double-checked locking in getInstance never sees a partly built object;
     * playSequence reads it too, so getInstance must have run first.
     */
    private static volatile AmountAudioPlayer instance = null;
    public boolean playing;
    private Context appContext;

    public AmountAudioPlayer(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * 单例
     */
    public static AmountAudioPlayer getInstance(Context context) {

        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (AmountAudioPlayer.class) {
                if (instance == null) {
                    instance = new AmountAudioPlayer(context);
                }
            }
        }
        return instance;

    }


    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean getPlaying(){
        return playing;
    }
    /**
     * 播放金额语音
     * @param amount 金额
     * @param disableDollar 是否启用$符号
     */
    public void playAmount(String amount,boolean disableDollar) {
        // Example: "3.456" becomes "3.46" through the %.2f rounding, and 3.46 is passed to
        // AmountFormatter. Locale.US keeps a '.' separator so that Double.valueOf can parse the
        // rounded text back.
        String newamount = AmountFormatter.formatAmount(Double.valueOf(String.format(Locale.US, "%.2f", Double.parseDouble(amount))));// 格式化为中文大写金额

        if (disableDollar) {
            // getDigitPlayer maps "$" to its own clip, so it is spoken before the amount.
            newamount = "$" + newamount;
        }
        System.out.println("金额的长度 " + newamount);
        // The sleep blocks the calling thread for one second.
        try {
            // 延迟播放语音
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // last is the character count, so a 6-character string plays indexes 1 through 6.
        playSequence(1,newamount , newamount.length());

    }

    /**
     * 逐字播放金额，index 从 1 开始
     */
    public  void playSequence(final int index, final String amount, final int last) {

        // Sets the flag on the static instance, not on this, so callers polling getPlaying on the
        // singleton see it.
        instance.setPlaying(true);
        if (mediaPlayer == null) {
            mediaPlayer = null;
        }

        System.out.println("加载音频[" + index + "]");
        // The returned player has already been stopped, so prepare must run before start below.
        mediaPlayer = getDigitPlayer(index, amount);
        System.out.println("加载音频成功[" + index + "]");


            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The clip is released before the next one is created, so at most one player
                    // is held at a time.
                    mp.release();
                    System.out.println("释放资源[" + index + "]");
                    // The next step runs from this completion callback, not from the stack of the
                    // current call.
                    if (index < last) {
                        playSequence(index + 1, amount, last);
                    } else {
                        instance.setPlaying(false);
                    }

                }
            });
            // If prepare or start throws, the error is only printed and no completion follows, so
            // the chain ends here with playing still true.
            try {
                mediaPlayer.prepare();
                mediaPlayer.start();
                System.out.println("播放音频[" + index + "]");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

    }

    /**
     * 获取播放中文金额第 i 个字的音频
     */
    public  MediaPlayer getDigitPlayer(int i, String amount) {
        MediaPlayer dmediaPlayer = null;
        // i is 1-based, so substring(i - 1, i) takes exactly one character.
        String ss = amount.substring(i - 1, i);// 拆分要解析的金额
        // Each character must match one of these cases; any other character leaves dmediaPlayer
        // null.
        switch (ss) {
            case "零":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.s0);
                break;
            case "壹":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.s1);
                break;
            case "贰":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.s2);
                break;
            case "叁":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.s3);
                break;
            case "肆":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.s4);
                break;
            case "伍":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.s5);
                break;
            case "陆":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.s6);
                break;
            case "柒":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.s7);
                break;
            case "捌":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.s8);
                break;
            case "玖":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.s9);
                break;
            case "拾":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.shi);
                break;
            case "佰":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.bai);
                break;
            case "仟":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.qian);
                break;
            case "点":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.dot);
                break;
            case "元":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.yuan);
                break;
            case "万":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.wang);
                break;
            case "$":
                dmediaPlayer = MediaPlayer.create(appContext, R.raw.zhifushoukuang);
                break;
        }
        // MediaPlayer.create returns a player that is already prepared; stop moves it to the
        // Stopped state, which is why playSequence calls prepare again before start.
        dmediaPlayer.stop();
        return dmediaPlayer;
    }
}
