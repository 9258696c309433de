/*
 * Interstitial sizing from four resource ids; it keeps AdSize's measure, which fits the spec ratio
 * inside the frame.
 */
package cn.m4399.ad.core.size;

import cn.m4399.ad.core.AdSize;

public class InterstitialSize extends AdSize {

    public InterstitialSize(int widthDimen, int heightDimen, int specWidthInteger, int specHeightInteger) {
        super(widthDimen, heightDimen, specWidthInteger, specHeightInteger);
    }
}
