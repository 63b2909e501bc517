// Replacement for Lycanites Mobs' RecolorTextureCache: names the recoloured texture for a colour set.
package com.lycanitesmobs.client.renderer.util;

import java.util.Arrays;

import net.minecraft.resources.ResourceLocation;

public class RecolorTextureCache {

    public static ResourceLocation getRecoloredTexture(ResourceLocation texture, float baseR, float baseG, float baseB,
                                                       float baseRange, float variantR, float variantG,
                                                       float variantB, float variantAmount) {
        int colours = Arrays.hashCode(new float[] {baseR, baseG, baseB, baseRange, variantR, variantG, variantB, variantAmount});
        return new ResourceLocation(texture.namespace(), "recolor/" + Integer.toHexString(colours) + "/" + texture.path());
    }
}
