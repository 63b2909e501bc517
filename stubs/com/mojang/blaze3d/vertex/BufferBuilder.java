// Stand-in for Blaze3D's BufferBuilder: keeps each vertex as {x, y, z, r, g, b, a, u, v, overlay u, v, light, normal}.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {

    private final List<float[]> vertices = new ArrayList<>();
    private float[] vertex = new float[15];

    /**
     * Capacity is ignored; the library allocates a byte buffer from it up front.
     */
    public BufferBuilder(int capacity) {
    }

    /**
     * Mode and format are ignored, where the library uses them to lay out each vertex.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices.clear();
    }

    public RenderedBuffer m_231175_() {
        RenderedBuffer buffer = new RenderedBuffer(List.copyOf(vertices));
        vertices.clear();
        return buffer;
    }

    private VertexConsumer put(int at, float... values) {
        System.arraycopy(values, 0, vertex, at, values.length);
        return this;
    }

    public VertexConsumer m_5483_(double x, double y, double z) {
        return put(0, (float) x, (float) y, (float) z);
    }

    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return put(3, r, g, b, a);
    }

    public VertexConsumer m_7421_(float u, float v) {
        return put(7, u, v);
    }

    public VertexConsumer m_7122_(int u, int v) {
        return put(9, u, v);
    }

    public VertexConsumer m_85969_(int light) {
        return put(11, light);
    }

    public VertexConsumer m_5601_(float x, float y, float z) {
        return put(12, x, y, z);
    }

    public void m_5752_() {
        vertices.add(vertex);
        vertex = new float[15];
    }

    public static class RenderedBuffer {

        public final List<float[]> vertices;
        private boolean released;

        RenderedBuffer(List<float[]> vertices) {
            this.vertices = vertices;
        }

        public void m_231200_() {
            if (released) throw new IllegalStateException("Buffer has already been released");
            released = true;
        }
    }
}
