// Stand-in for the SVGA player, which no registry serves (a renderer): plays the SVGADrawable set on it frame by
// frame at the movie's fps, telling its SVGACallback, and draws nothing of its own.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    /**
     * Only Clear exists here; the library's FillMode also has Backward and Forward.
     */
    public enum FillMode { Clear }

    private SVGACallback mCallback;
    private int mLoops;
    private FillMode mFillMode;
    private boolean mClearsAfterStop = true;
    private ValueAnimator mAnimator;
    private int mFrame;

    public SVGAImageView(Context context) {
        super(context);
    }

    /**
     * Set it before playing or pausing: mCallback is called with no null test, whereas the library
     * skips a null callback.
     */
    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    /** 0 plays forever. */
    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setFillMode(FillMode fillMode) {
        mFillMode = fillMode;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        mClearsAfterStop = clearsAfterStop;
    }

    /** Plays the movie from its first frame; nothing before an SVGADrawable is set. */
    public void startAnimation() {
        stopAnimation(false);
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        SVGAVideoEntity video = ((SVGADrawable) getDrawable()).videoItem;
        mFrame = -1;
        mAnimator = ValueAnimator.ofInt(0, video.frames);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(video.frames * 1000L / video.fps);
        mAnimator.setRepeatCount(mLoops <= 0 ? ValueAnimator.INFINITE : mLoops - 1);
        mAnimator.addUpdateListener(animation -> {
            // the value is frames only at the end of a loop, after that loop's last frame
            int frame = (int) animation.getAnimatedValue();
            if (frame < video.frames && frame != mFrame) {
                mFrame = frame;
                mCallback.onStep(frame, (frame + 1) / (double) video.frames);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                mFrame = -1;
                mCallback.onRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCallback.onFinished();
                if (mFillMode == FillMode.Clear) {
                    setImageDrawable(null);
                }
            }
        });
        mAnimator.start();
    }

    public void pauseAnimation() {
        if (mAnimator != null) {
            mAnimator.pause();
        }
        mCallback.onPause();
    }

    /** Stops without onFinished, and takes the movie away unless setClearsAfterStop(false). */
    public void stopAnimation() {
        stopAnimation(mClearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        if (clear) {
            setImageDrawable(null);
        }
    }
}
