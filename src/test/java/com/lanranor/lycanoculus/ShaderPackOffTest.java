/*
 * Renders a glow-layer creature, a VBO-path part and a projectile sprite.
 * OculusCompat.shaderPackActive is never set here, so it keeps its default of false. The test
 * checks that each call gives Lycanites' own shaders and that the sprite vertices are written
 * unchanged.
 */
package com.lanranor.lycanoculus;

import static example.RenderFrame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lycanitesmobs.client.obj.model.*;
import com.lycanitesmobs.client.renderer.entity.projectile.*;
import com.lycanitesmobs.client.renderer.util.*;
import com.lycanitesmobs.core.entity.base.*;
import com.mojang.blaze3d.vertex.*;
import com.mojang.blaze3d.vertex.VertexBuffer.Draw;

import java.util.*;

import net.minecraft.client.renderer.*;

import org.junit.jupiter.api.*;

/** Rendering with no shader pack: Lycanites' original paths. A JVM of its own, as ShaderState caches. */
class ShaderPackOffTest {

    @Test
    void lycanitesOriginalPathsRunUnchanged() {
        renderCreature(new VBOObjModel(), new BaseCreatureEntity(TEXTURE, 3, 0, 4), GLOW_LAYER, false, false);
        renderOnVboPath(CustomRenderStates.getObjVBORenderType(2, false), GLOW, part(0));
        // The two creature parts each draw with GLOW_LAYER's type: blend ADD (1) with glow gives
        // add_glow. The VBO-path call, blend 2 (SUB) without glow, gives sub.
        assertEquals(List.of("lycanitesmobs_obj_add_glow", "lycanitesmobs_obj_add_glow", "lycanitesmobs_obj_sub"),
                VertexBuffer.DRAWS.stream().map(Draw::shader).toList());

        BufferBuilder buffer = new BufferBuilder(4);
        RenderType given = RenderType.m_110458_(SPRITE);
        // The buffer source returns null for any type other than the one passed in. If the sprite
        // were sent to another render type, writing a vertex would fail.
        new ProjectileSpriteRenderer().renderSprite(new BaseProjectileEntity(SPRITE, 1, 4), new PoseStack(),
                type -> type == given ? buffer : null, given, 2.0f);
        // These are the stub's first corner, untouched. (-1, -1) times size 0.25 × 2 = 0.5 gives
        // (-0.5, -0.5), and UV (0, 1) covers the whole texture despite frame 1 of 4. The
        // no-overlay value splits into (0, 10).
        assertArrayEquals(new float[] {-0.5f, -0.5f, 0, 255, 255, 255, 255, 0, 1, 0, 10, 15728880, 0, 1, 0},
                buffer.m_231175_().vertices.get(0));
    }
}
