// Stand-in for the SVGA player, which no registry serves: what SVGAImageView tells of its playback.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
