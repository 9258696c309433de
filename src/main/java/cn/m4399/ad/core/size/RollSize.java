/*
 * Roll ad sizing, built the same way from two dimen and two integer resource ids.
 */
package cn.m4399.ad.core.size;

import cn.m4399.ad.core.AdSize;

public class RollSize extends AdSize {

    public RollSize(int widthDimen, int heightDimen, int specWidthInteger, int specHeightInteger) {
        super(widthDimen, heightDimen, specWidthInteger, specHeightInteger);
    }
}
