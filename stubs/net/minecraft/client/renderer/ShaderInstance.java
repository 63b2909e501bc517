// Stand-in for Minecraft's ShaderInstance: a named entity shader whose OverlayUv uniform keeps its value.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;

public class ShaderInstance {

    public final String name;
    private final Uniform overlayUv = new Uniform();

    public ShaderInstance(String name) {
        this.name = name;
    }

    public Uniform m_173348_(String uniformName) {
        return uniformName.equals("OverlayUv") ? overlayUv : null;
    }
}
