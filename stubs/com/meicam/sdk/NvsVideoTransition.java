/* Stand-in for the Meicam SDK's NvsVideoTransition (com.meicam.sdk, vendor jar, not served): a
 * built-in transition between a clip and the next one, known by its name. */
package com.meicam.sdk;

public class NvsVideoTransition {

    private final String builtinVideoTransitionName;

    NvsVideoTransition(String builtinVideoTransitionName) {
        this.builtinVideoTransitionName = builtinVideoTransitionName;
    }

    public String getBuiltinVideoTransitionName() {
        return builtinVideoTransitionName;
    }
}
