// Replacement for Lycanites Mobs' Obj mesh: triangles as indices into its vertices, per-vertex normals.
package com.lycanitesmobs.client.obj.geometry;

import com.lycanitesmobs.core.util.math.Vector3o;

import org.joml.Vector3f;

public class Mesh {

    public int[] indices;
    public Vertex[] vertices;
    public Vector3o[] normals;

    public Mesh(int[] indices, Vertex[] vertices, Vector3o[] normals) {
        this.indices = indices;
        this.vertices = vertices;
        this.normals = normals;
    }

    /** Each vertex gets the normalised sum of its triangles' normals. */
    public void computeVertexNormalsIfNeeded() {
        if (indices == null || vertices == null || (normals != null && normals.length == vertices.length)) return;
        Vector3f[] sums = new Vector3f[vertices.length];
        for (int i = 0; i + 2 < indices.length; i += 3) {
            int a = indices[i], b = indices[i + 1], c = indices[i + 2];
            if (Math.min(a, Math.min(b, c)) < 0 || Math.max(a, Math.max(b, c)) >= vertices.length) continue;
            Vector3f origin = vertices[a].getPos();
            Vector3f face = new Vector3f(vertices[b].getPos()).sub(origin)
                    .cross(new Vector3f(vertices[c].getPos()).sub(origin));
            for (int index : new int[] {a, b, c}) {
                sums[index] = face.add(sums[index] == null ? new Vector3f() : sums[index], new Vector3f());
            }
        }
        normals = new Vector3o[vertices.length];
        for (int i = 0; i < sums.length; i++) {
            if (sums[i] != null && sums[i].lengthSquared() > 0) {
                sums[i].normalize();
                normals[i] = new Vector3o(sums[i].x, sums[i].y, sums[i].z);
            }
        }
    }
}
