// Replacement for Lycanites Mobs' IrisHelper: answers what the game set, as Oculus would.
package com.lycanitesmobs.client.compatibility;

public class IrisHelper {

    public static boolean shadowPass;

    public static boolean isRenderingShadowPass() {
        return shadowPass;
    }
}
