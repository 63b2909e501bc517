// Replacement for Lycanites Mobs' Obj vertex: position and texture coordinates.
package com.lycanitesmobs.client.obj.geometry;

import org.joml.Vector2f;
import org.joml.Vector3f;

public record Vertex(Vector3f pos, Vector2f texCoords) {

    public Vector3f getPos() {
        return pos;
    }

    public Vector2f getTexCoords() {
        return texCoords;
    }
}
