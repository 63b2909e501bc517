// Replacement for Lycanites Mobs' projectile entity: its sprite texture and animation frame.
package com.lycanitesmobs.core.entity.base;

import net.minecraft.resources.ResourceLocation;

public record BaseProjectileEntity(ResourceLocation texture, int animationFrame, int animationFrameMax) {

    public int getAnimationFrame() {
        return animationFrame;
    }

    public int getAnimationFrameMax() {
        return animationFrameMax;
    }
}
