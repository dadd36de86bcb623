// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served: a player, so a plain
// one that keeps the address and state and shows the cover; no decoding.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Locale;

/**
 * A player view: the cover and a start button until started; started, it keeps a playing clock
 * (no picture is decoded) that pauses, resumes and is reset by {@link #release()}. One player
 * plays at a time ({@link GSYVideoManager}).
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl = "";
    protected int mPlayPosition = -22;
    protected boolean mAutoFullWithSize;
    protected int mCurrentPosition;

    protected FrameLayout mThumbImageViewLayout;
    protected ImageView mStartButton;
    protected TextView mCurrentTimeTextView;

    private GSYVideoProgressListener mProgressListener;
    private VideoAllCallBack mVideoAllCallBack;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The position grows by one second per tick of wall time, with no duration and no end.
            // The library's player reports the decoded media's position and completes when the
            // media ends.
            mCurrentPosition += 1000;
            showProgress();
            mHandler.postDelayed(this, 1000);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        mCurrentTimeTextView.setVisibility(GONE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mCurrentTimeTextView.setPadding(pad, pad, pad, pad);
        addView(mCurrentTimeTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(mStartButton, new LayoutParams(size, size, Gravity.CENTER));
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
    }

    /**
     * The view shown over the player until it plays (the cover).
     */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        mThumbImageViewLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url) {
        if (mCurrentState != CURRENT_STATE_NORMAL) release();
        mUrl = url == null ? "" : url;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        // The flag is kept but nothing here reads it, whereas the library uses it to choose the
        // full-screen orientation from the video's size.
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) onVideoPause();
        else if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume();
        else startPlayLogic();
    }

    /**
     * Starts playing (from the start); the one playing before is released. Without an address
     * only the callback hears of it.
     */
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, this);
        if (mUrl.isEmpty()) return;
        GSYVideoManager.instance().setCurrentPlayer(this);
        mCurrentPosition = 0;
        // Playing starts at once, with no preparing state and no decoding; the library's player
        // first prepares the media asynchronously before it plays.
        mCurrentState = CURRENT_STATE_PLAYING;
        mThumbImageViewLayout.setVisibility(INVISIBLE);
        mCurrentTimeTextView.setVisibility(VISIBLE);
        showProgress();
        startClock();
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        mCurrentState = CURRENT_STATE_PAUSE;
        mHandler.removeCallbacks(mTick);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        startClock();
    }

    /**
     * Stops playing and shows the cover again.
     */
    public void release() {
        GSYVideoManager.instance().clearCurrentPlayer(this);
        mHandler.removeCallbacks(mTick);
        boolean wasPlaying = mCurrentState != CURRENT_STATE_NORMAL;
        mCurrentState = CURRENT_STATE_NORMAL;
        mCurrentPosition = 0;
        mThumbImageViewLayout.setVisibility(VISIBLE);
        mCurrentTimeTextView.setVisibility(GONE);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        if (wasPlaying) showProgress();
    }

    private void startClock() {
        mCurrentState = CURRENT_STATE_PLAYING;
        mStartButton.setImageResource(android.R.drawable.ic_media_pause);
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    private void showProgress() {
        int seconds = mCurrentPosition / 1000;
        mCurrentTimeTextView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        // Only the current position is reported here; progress, buffered progress and duration are
        // always passed as 0, where the library's player reports real values.
        if (mProgressListener != null) mProgressListener.onProgress(0, 0, mCurrentPosition, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTick);
        if (mCurrentState == CURRENT_STATE_PLAYING) mCurrentState = CURRENT_STATE_PAUSE;
    }
}
