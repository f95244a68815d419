/*
 * Holds two sets of default layout sizes and display flags, the plain fields and a parallel set
 * with the _0 suffix, for other code to read or overwrite.
 */
package com.weldanix.sdk.ads.max;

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

    /**
     * bottomHeight and bottomHeight_0 are never assigned here, so they stay at the float default
     * of 0.
     */
    public LayoutSize() {
        closeSize = 20;
        bottomMargin = 20;
        mediaHeight = 220;
        titleHeight = 70;
        bodyHeight = 60;
        buttonHeight = 85;
        closeShow = 1;
        delayTimeShow = 1;

        closeSize_0 = 25;
        bottomMargin_0 = 15;
        mediaHeight_0 = 230;
        titleHeight_0 = 80;
        bodyHeight_0 = 45;
        buttonHeight_0 = 78;
        closeShow_0 = 0;
        delayTimeShow_0 = 1;

    }
}
