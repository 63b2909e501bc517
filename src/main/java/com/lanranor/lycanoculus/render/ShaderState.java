package com.lanranor.lycanoculus.render;

import com.lycanitesmobs.client.compatibility.OculusCompat;

/**
 * Caches the Iris/Oculus shader-pack-active state for a short TTL to
 * avoid querying {@link OculusCompat} every frame.
 */
public final class ShaderState {

    /** Cache TTL (ns): 5 seconds. */
    private static final long CACHE_TTL_NS = 5_000_000_000L;

    /** Cached result of the last {@link OculusCompat#isShaderPackActive()} call. */
    private static boolean cachedActive;

    /** Expiry timestamp (System.nanoTime domain) for {@link #cachedActive}. */
    private static long cacheExpiry;

    /**
     * Static-only holder; not meant to be instantiated.
     */
    private ShaderState() {}

    /**
     * Returns whether a shader pack is active, refreshing the cache if the
     * TTL expired. Only calls into {@link OculusCompat} when the cache has
     * gone stale.
     */
    public static boolean isShaderPackActive() {
        // Switching a pack on or off is reported up to 5 s late, because the cached value is
        // returned until the TTL passes.
        long now = System.nanoTime();
        if (now > cacheExpiry) {
            cachedActive = OculusCompat.isShaderPackActive();
            cacheExpiry = now + CACHE_TTL_NS;
        }
        return cachedActive;
    }
}
