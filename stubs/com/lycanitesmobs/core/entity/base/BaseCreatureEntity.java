// Replacement for Lycanites Mobs' creature entity: its texture and position.
package com.lycanitesmobs.core.entity.base;

import net.minecraft.resources.ResourceLocation;

public record BaseCreatureEntity(ResourceLocation texture, double x, double y, double z) {

    /** distanceToSqr(double, double, double) */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
