// Stand-in for Amazon APS, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.amazon.device.ads;

/** A slot: its size and UUID. DTBVideo is a video slot. */
public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getSlotUUID() {
        return slotUUID;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }
    }
}
