// Stand-in for Minecraft's Camera: its position.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/**
 * Holds one settable position, initially the origin.
 */
public class Camera {

    private Vec3 position = new Vec3(0, 0, 0);

    public Vec3 m_90583_() {
        return position;
    }

    public void m_90581_(Vec3 position) {
        this.position = position;
    }
}
