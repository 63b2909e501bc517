// Replacement for Lycanites Mobs' ObjPart: a part of an Obj model and its mesh.
package com.lycanitesmobs.client.obj.geometry;

public class ObjPart {

    public final Mesh mesh;

    public ObjPart(Mesh mesh) {
        this.mesh = mesh;
    }
}
