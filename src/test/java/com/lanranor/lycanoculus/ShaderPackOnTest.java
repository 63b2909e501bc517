/*
 * Runs Lycanites' render paths with a shader pack reported active and checks what the mod's mixins
 * turn them into. Creatures are drawn part by part under Iris entity render types, and VBO-path
 * parts are drawn at once under them. Sprites become billboard quads in other render types, and
 * unusable parts are left to Lycanites' own code. The tests share static state:
 * OculusCompat.shaderPackActive is set once, while IrisHelper.shadowPass and the recorded
 * VertexBuffer.DRAWS are reset after each test. Each render helper reads the draws it caused
 * through drawn(), which also clears them for the next call.
 */
package com.lanranor.lycanoculus;

import static example.RenderFrame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanranor.lycanoculus.render.*;
import com.lycanitesmobs.client.compatibility.*;
import com.lycanitesmobs.client.obj.geometry.*;
import com.lycanitesmobs.client.obj.model.*;
import com.lycanitesmobs.client.renderer.entity.creature.*;
import com.lycanitesmobs.client.renderer.entity.projectile.*;
import com.lycanitesmobs.client.renderer.util.*;
import com.lycanitesmobs.core.entity.base.*;
import com.mojang.blaze3d.systems.*;
import com.mojang.blaze3d.vertex.*;
import com.mojang.blaze3d.vertex.VertexBuffer.Draw;
import com.mojang.blaze3d.vertex.BufferBuilder.RenderedBuffer;

import java.util.*;

import net.minecraft.client.renderer.*;

import org.joml.*;
import org.junit.jupiter.api.*;
import org.spongepowered.asm.mixin.transformer.meta.*;

class ShaderPackOnTest {

    /**
     * At (3, 0, 4) this creature is 5 blocks from the origin, against the one at 60 that the
     * shadow pass skips.
     */
    private static final BaseCreatureEntity NEAR = new BaseCreatureEntity(TEXTURE, 3, 0, 4);
    /**
     * Lycanites' type for blend 0 (NORMAL) without glow, named lycanitesmobs_obj_normal.
     */
    private static final RenderType OBJ_NORMAL = CustomRenderStates.getObjVBORenderType(0, false);

    @BeforeAll
    static void shaderPackOn() {
        // ShaderStateTest shows the mod caches this answer for about five seconds. So it is set
        // once before any render, not changed per test.
        OculusCompat.shaderPackActive = true;
    }

    @AfterEach
    void reset() {
        // Both are static, so without this a shadow-pass flag or earlier draws would leak into the
        // next test.
        IrisHelper.shadowPass = false;
        VertexBuffer.DRAWS.clear();
    }

    private static List<Draw> drawn() {
        // The copy is taken before clearing, so the returned list keeps this call's draws.
        List<Draw> draws = List.copyOf(VertexBuffer.DRAWS);
        VertexBuffer.DRAWS.clear();
        return draws;
    }

    private static List<Draw> creature(VBOObjModel objModel, BaseCreatureEntity entity, boolean glowLayer) {
        renderCreature(objModel, entity, glowLayer ? GLOW_LAYER : null, false, false);
        return drawn();
    }

    private static List<Draw> vboPath(RenderType renderType, ObjPart part) {
        renderOnVboPath(renderType, GLOW, part);
        return drawn();
    }

    @Test
    void modLoadsWithItsThreeMixinsApplied() throws Exception {
        // The mod's own mods.toml must declare the same id as LycanOculus.MOD_ID.
        String modsToml = new String(LycanOculus.class.getResourceAsStream("/META-INF/mods.toml").readAllBytes());
        assertTrue(modsToml.contains("modId=\"" + LycanOculus.MOD_ID + "\""));
        // Mixin marks each method it merges with @MixinMerged, naming its mixin class. Each target
        // must carry one from the mixin built from its simple name, such as
        // mixin.MixinCreatureRenderer in the mod's package.
        for (Class<?> target : List.of(CreatureRenderer.class, ProjectileSpriteRenderer.class, VBOObjModel.class)) {
            String mixin = LycanOculus.class.getPackageName() + ".mixin.Mixin" + target.getSimpleName();
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(method -> method.isAnnotationPresent(MixinMerged.class)
                    && method.getAnnotation(MixinMerged.class).mixin().equals(mixin)), mixin);
        }
    }

    @Test
    void creatureIsBatchedUnderIrisRenderType() {
        // This shows the draws keep the model-view matrix current at render time. It is set back
        // to identity because RenderSystem's matrix is shared by later tests.
        RenderSystem.getModelViewMatrix().translation(0, 0, -5);
        List<Draw> draws = creature(new VBOObjModel(), NEAR, true);
        RenderSystem.getModelViewMatrix().identity();

        // The two parts give two draws. In the second, part(1)'s first vertex (0, 1, 0) has UV (0,
        // 0). The offset (2, 3) × 0.01 gives (0.02, 0.03), and flipping V gives 0.97. Its edges
        // (1, 0, 0) × (0, 1, 0) give normal (0, 0, 1).
        assertEquals(2, draws.size());
        for (Draw draw : draws) {
            assertEquals("iris_entity_add_emissive", draw.shader());
            assertEquals(GLOW, draw.texture());
            // The layer colour travels as the draw colour, while the vertices stay white.
            assertArrayEquals(new float[] {1, 0.5f, 0.5f, 1}, draw.colour());
            // renderCreature passes fade 3, so the overlay V is 10 - 3 = 7.
            assertArrayEquals(new float[] {0, 7}, draw.overlayUv());
            assertEquals(new Matrix4f().translation(0, 0, -5), draw.modelView());
        }
        // Position, white, UV + offset with V flipped, overlay 10 - fade, light, normal computed from the triangle.
        assertArrayEquals(new float[] {0, 1, 0, 255, 255, 255, 255, 0.02f, 0.97f, 0, 7, LIGHT, 0, 0, 1},
                draws.get(1).vertices().get(0), 1e-6f);
        // After the render, Lycanites' static texture and the mod's per-render state must be
        // cleared, so the next creature starts clean.
        assertFalse(VBOObjModel.tex != null || VBOObjModel.irisRenderType != null || VBOObjModel.useEntityFormat
                || IrisBatchRenderer.active);
    }

    @Test
    void shadowPassSkipsFarCreaturesAndDrawsGlowNonEmissive() {
        BaseCreatureEntity far = new BaseCreatureEntity(TEXTURE, 60, 0, 0);
        // In the main pass the far creature is still drawn, one draw per part.
        assertEquals(2, creature(new VBOObjModel(), far, false).size());
        IrisHelper.shadowPass = true;
        assertEquals(0, creature(new VBOObjModel(), far, false).size());
        // In the shadow pass the glow layer loses its emissive variant: ADD with glow gives
        // iris_entity_add.
        assertEquals("iris_entity_add", creature(new VBOObjModel(), NEAR, true).get(0).shader());
    }

    @Test
    void invisibleCreatureIsDrawnOnlyWhenAllyInvisible() {
        // Invisible without ally visibility draws nothing; with it, both parts are drawn.
        renderCreature(new VBOObjModel(), NEAR, null, true, false);
        assertEquals(0, drawn().size());
        renderCreature(new VBOObjModel(), NEAR, null, true, true);
        assertEquals(2, drawn().size());
    }

    @Test
    void recolouredCreatureDrawsTheRecolouredTexture() {
        VBOObjModel objModel = new VBOObjModel();
        objModel.variantAmount = 0.5f;
        objModel.variantR = 0.8f;
        // A variant amount of 0.5 switches to the recoloured texture named from the model's colour
        // fields.
        assertEquals(RecolorTextureCache.getRecoloredTexture(TEXTURE, 0, 0, 0, 0, 0.8f, 0, 0, 0.5f),
                creature(objModel, NEAR, false).get(0).texture());
        objModel.variantAmount = 0.01f;
        // A small amount such as 0.01 keeps the original texture.
        assertEquals(TEXTURE, creature(objModel, NEAR, false).get(0).texture());
    }

    @Test
    void vboPathDrawsAtOnceWithTheBlendAndGlowOfItsRenderType() {
        for (CustomRenderStates.BLEND blend : CustomRenderStates.BLEND.values()) {
            for (boolean glow : new boolean[] {false, true}) {
                // Every blend with and without glow gives exactly one draw, made during the call.
                // For example, ADD with glow gives iris_entity_add_emissive.
                List<Draw> draws = vboPath(CustomRenderStates.getObjVBORenderType(blend.getValue(), glow), part(0));
                assertEquals(List.of("iris_entity_" + blend.name().toLowerCase() + (glow ? "_emissive" : "")),
                        draws.stream().map(Draw::shader).toList());
            }
        }
        IrisHelper.shadowPass = true;
        // The shadow pass drops the emissive variant here too.
        assertEquals("iris_entity_add", vboPath(CustomRenderStates.getObjVBORenderType(1, true), part(0)).get(0).shader());
    }

    @Test
    void spriteIsABillboardUnderIrisRenderTypes() {
        for (boolean shadowPass : new boolean[] {true, false}) {
            IrisHelper.shadowPass = shadowPass;
            Map<RenderType, BufferBuilder> buffers = new HashMap<>();
            PoseStack poseStack = new PoseStack();
            // The pose moves up by 1, and its normal matrix is turned a quarter turn about X. The
            // expected normal (0, 0, 1) is (0, 1, 0) turned by that rotation.
            poseStack.m_85850_().m_252922_().translation(0, 1, 0);
            poseStack.m_85850_().m_252943_().rotationX((float) java.lang.Math.PI / 2);
            new ProjectileSpriteRenderer().renderSprite(new BaseProjectileEntity(SPRITE, 1, 4), poseStack,
                    type -> buffers.computeIfAbsent(type, t -> new BufferBuilder(4)), OBJ_NORMAL, 2.0f);

            // The sprite is written only to m_110458_ in the shadow pass and to m_234338_
            // otherwise, never to the OBJ_NORMAL type passed in.
            List<float[]> quad = buffers.remove(shadowPass ? RenderType.m_110458_(SPRITE) : RenderType.m_234338_(SPRITE)).m_231175_().vertices;
            assertTrue(buffers.isEmpty() && quad.size() == 4);
            // Frame 1 of 4 spans V 0.25 to 0.5. The bottom corners get 0.5, the top ones 0.25, and
            // the quad runs from y 0.75 to 1.75.
            assertArrayEquals(new float[] {-0.5f, 0.75f, 0, 255, 255, 255, 255, 0, 0.5f, 0, 10, 15728880, 0, 0, 1}, quad.get(0), 1e-6f);
            assertArrayEquals(new float[] {0.5f, 1.75f, 0, 255, 255, 255, 255, 1, 0.25f, 0, 10, 15728880, 0, 0, 1}, quad.get(2), 1e-6f);
        }
    }

    @Test
    void invalidatingTheGpuBufferClosesItAndTheNextDrawMakesANewOne() {
        VertexBuffer first = vboPath(OBJ_NORMAL, part(0)).get(0).buffer();
        // Invalidation must close the buffer the last draw used.
        IrisBatchRenderer.invalidateGpuResources();
        assertTrue(first.closed);
        assertNotSame(first, vboPath(OBJ_NORMAL, part(0)).get(0).buffer());
    }

    @Test
    void renderTypeWithoutShaderIsSkippedAndEveryBufferReleased() {
        // This render type has no shader instance, so anything given it can't be drawn.
        RenderType missing = new RenderType("missing", null);
        List<RenderedBuffer> buffers = List.of(new BufferBuilder(1).m_231175_(), new BufferBuilder(1).m_231175_(),
                new BufferBuilder(1).m_231175_());
        IrisBatchRenderer.begin();
        IrisBatchRenderer.addPart(buffers.get(0), missing, TEXTURE, new Matrix4f(), 1, 1, 1, 1, 0);
        IrisBatchRenderer.addPart(buffers.get(1), OculusCompat.getIrisEntityRenderType(TEXTURE, 0, false), TEXTURE, new Matrix4f(), 1, 1, 1, 1, 0);
        // Only the part with the Iris type is drawn when the batch flushes; the part with the
        // missing type is skipped.
        IrisBatchRenderer.flush();
        IrisBatchRenderer.drawImmediate(buffers.get(2), missing, TEXTURE, new Matrix4f(), 0.5f, 1, 1, 1, 0);

        assertEquals(List.of("iris_entity_normal"), drawn().stream().map(Draw::shader).toList());
        for (RenderedBuffer buffer : buffers) {
            // A second release of each buffer throws, which shows every buffer was released, the
            // skipped ones included.
            assertThrows(IllegalStateException.class, buffer::m_231200_);
        }
        // The immediate draw set red to 0.5, so the shader colour must come back to white
        // afterwards.
        assertArrayEquals(new float[] {1, 1, 1, 1}, RenderSystem.getShaderColor());
        assertFalse(IrisBatchRenderer.active);
    }

    @Test
    void brokenPartsAreSkippedAndTheRestLeftToTheOriginalPath() {
        Mesh mesh = part(0).mesh;
        // Empty indices or null vertices give no draw.
        assertEquals(0, vboPath(OBJ_NORMAL, new ObjPart(new Mesh(new int[0], mesh.vertices, null))).size());
        assertEquals(0, vboPath(OBJ_NORMAL, new ObjPart(new Mesh(mesh.indices, null, null))).size());
        // Of {0, 1, 2, 7}, the whole triangle is kept. The trailing 7, out of range and not a full
        // triangle, is dropped.
        assertEquals(3, vboPath(OBJ_NORMAL, new ObjPart(new Mesh(new int[] {0, 1, 2, 7}, mesh.vertices, null))).get(0).vertices().size());
        // No texture: the original path draws the part.
        renderOnVboPath(OBJ_NORMAL, null, part(0));
        assertEquals(OBJ_NORMAL.name, drawn().get(0).shader());
        // A vertex consumer handed in: the original path writes into it.
        VBOObjModel.renderNormal = true;
        VBOObjModel.renderType = OBJ_NORMAL;
        VBOObjModel.tex = TEXTURE;
        BufferBuilder consumer = new BufferBuilder(3);
        new VBOObjModel().renderPart(consumer, new Matrix3f(), new Matrix4f(), LIGHT, 0, part(0), new Vector4f(1), new Vector2f());
        // renderPart does not reset renderNormal, so it is cleared by hand.
        VBOObjModel.renderNormal = false;
        // Nothing reaches the GPU; all three vertices went into the consumer handed in.
        assertTrue(drawn().isEmpty() && consumer.m_231175_().vertices.size() == 3);
    }
}
