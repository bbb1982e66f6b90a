/* Stand-in for the Meicam SDK's NvsAudioResolution (com.meicam.sdk, vendor jar, not served): the
 * sample rate and channel count of a timeline. */
package com.meicam.sdk;

public class NvsAudioResolution {

    public int sampleRate;
    public int channelCount;
}
