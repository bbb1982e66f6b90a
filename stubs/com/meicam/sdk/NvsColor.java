/* Stand-in for the Meicam SDK's NvsColor (com.meicam.sdk, vendor jar, not served): an RGBA colour,
 * each channel 0..1. */
package com.meicam.sdk;

public class NvsColor {

    public float r;
    public float g;
    public float b;
    public float a;

    public NvsColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
