package com.weldanix.sdk.ads.max;

/**
 * Holds two sets of layout presets; the fields ending in _0 form the second set. The constructor
 * never sets bottomHeight or bottomHeight_0, so both stay 0. closeShow is 1 in the first set and 0
 * in the second.
 */
public class LayoutSize {
    public float closeSize;
    public float bottomMargin;
    public float mediaHeight;
    public float titleHeight;
    public float bodyHeight;
    public float buttonHeight;
    public float bottomHeight;
    public int closeShow;
    public int delayTimeShow;

    public float closeSize_0;
    public float bottomMargin_0;
    public float mediaHeight_0;
    public float titleHeight_0;
    public float bodyHeight_0;
    public float buttonHeight_0;
    public float bottomHeight_0;
    public int closeShow_0;
    public int delayTimeShow_0;

    public LayoutSize() {
        closeSize = Float.valueOf(20);
        bottomMargin = Float.valueOf(20);
        mediaHeight = Float.valueOf(220);
        titleHeight = Float.valueOf(70);
        bodyHeight = Float.valueOf(60);
        buttonHeight = Float.valueOf(85);
        closeShow = 1;
        delayTimeShow = 1;

        closeSize_0 = Float.valueOf(25);
        bottomMargin_0 = Float.valueOf(15);
        mediaHeight_0 = Float.valueOf(230);
        titleHeight_0 = Float.valueOf(80);
        bodyHeight_0 = Float.valueOf(45);
        buttonHeight_0 = Float.valueOf(78);
        closeShow_0 = 0;
        delayTimeShow_0 = 1;

    }
}
