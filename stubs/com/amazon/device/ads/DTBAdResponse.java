// Stand-in for Amazon APS, which is not served here; plain behaviour so the app's code can run. Not the vendor's code.
package com.amazon.device.ads;

/** A bid for one slot. */
public class DTBAdResponse {
    private final DTBAdSize size;

    public DTBAdResponse(DTBAdSize size) {
        this.size = size;
    }

    public DTBAdSize getAdSize() {
        return size;
    }

    @Override
    public String toString() {
        return "DTBAdResponse(" + size.getSlotUUID() + " " + size.getWidth() + "x" + size.getHeight() + ")";
    }
}
