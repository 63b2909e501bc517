// Stand-in for Blaze3D's PoseStack: the current pose.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * One pose only; the library keeps a stack.
 */
public class PoseStack {

    private final Pose pose = new Pose();

    public Pose m_85850_() {
        return pose;
    }

    public static class Pose {

        private final Matrix4f matrix = new Matrix4f();
        private final Matrix3f normal = new Matrix3f();

        public Matrix4f m_252922_() {
            return matrix;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
