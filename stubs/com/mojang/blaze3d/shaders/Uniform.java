// Stand-in for Blaze3D's shader uniform: keeps the last value set.
package com.mojang.blaze3d.shaders;

public class Uniform {

    public final float[] values = new float[2];

    public void m_7971_(float x, float y) {
        values[0] = x;
        values[1] = y;
    }
}
