package cn.m4399.ad.core;

import android.content.res.Resources;

import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.ResourcesHolder;

/**
 * The frame an ad is shown in and the image inside it. The image keeps the spec's aspect ratio
 * and is as large as the frame allows.
 */
public abstract class AdSize {
    private int frameWidth;
    private int frameHeight;
    private int specWidth;
    private int specHeight;

    protected AdSize() {
    }

    /**
     * Two dimen ids give the frame, two integer ids the spec's aspect ratio.
     */
    protected AdSize(int widthDimen, int heightDimen, int specWidthInteger, int specHeightInteger) {
        Resources res = ResourcesHolder.getResources();
        frameWidth = res.getDimensionPixelSize(widthDimen);
        frameHeight = res.getDimensionPixelSize(heightDimen);
        specWidth = res.getInteger(specWidthInteger);
        specHeight = res.getInteger(specHeightInteger);
    }

    public Measure measure(AdMaterial material) {
        return fit(frameWidth, frameHeight, specWidth, specHeight);
    }

    protected static Measure fit(int frameWidth, int frameHeight, int ratioWidth, int ratioHeight) {
        int imageWidth = frameWidth;
        int imageHeight = (int) ((long) frameWidth * ratioHeight / ratioWidth);
        if (imageHeight > frameHeight) {
            imageHeight = frameHeight;
            imageWidth = (int) ((long) frameHeight * ratioWidth / ratioHeight);
        }
        return new Measure(imageWidth, imageHeight, frameWidth, frameHeight);
    }

    public static class Measure {
        public final int imageWidth;
        public final int imageHeight;
        public final int frameWidth;
        public final int frameHeight;

        Measure(int imageWidth, int imageHeight, int frameWidth, int frameHeight) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }

        @Override
        public String toString() {
            return "image " + imageWidth + "x" + imageHeight + ", frame " + frameWidth + "x"
                    + frameHeight;
        }
    }
}
