// Example start-up: loads LycanOculus as Forge would, renders one frame as the game would (argument "off": no
// shader pack) and prints each draw and sprite quad.
package example;

import com.lycanitesmobs.client.compatibility.IrisHelper;
import com.lycanitesmobs.client.compatibility.OculusCompat;
import com.lycanitesmobs.client.model.creature.base.CreatureModel;
import com.lycanitesmobs.client.obj.geometry.Mesh;
import com.lycanitesmobs.client.obj.geometry.ObjPart;
import com.lycanitesmobs.client.obj.geometry.Vertex;
import com.lycanitesmobs.client.obj.model.VBOObjModel;
import com.lycanitesmobs.client.renderer.entity.creature.CreatureRenderer;
import com.lycanitesmobs.client.renderer.entity.projectile.ProjectileSpriteRenderer;
import com.lycanitesmobs.client.renderer.layer.creature.LayerCreatureBase;
import com.lycanitesmobs.client.renderer.util.CustomRenderStates;
import com.lycanitesmobs.core.entity.base.BaseCreatureEntity;
import com.lycanitesmobs.core.entity.base.BaseProjectileEntity;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class RenderFrame {

    public static final ResourceLocation TEXTURE = new ResourceLocation("lycanitesmobs", "textures/entity/grue.png");
    public static final ResourceLocation GLOW = new ResourceLocation("lycanitesmobs", "textures/entity/grue_glow.png");
    public static final ResourceLocation SPRITE = new ResourceLocation("lycanitesmobs", "textures/item/shadowbolt.png");
    public static final LayerCreatureBase GLOW_LAYER = new LayerCreatureBase(GLOW, CustomRenderStates.BLEND.ADD.getValue(),
            true, new Vector4f(1, 0.5f, 0.5f, 1), new Vector2f(2, 3));
    public static final int LIGHT = 0xF000F0;

    public static void main(String[] args) throws Exception {
        Class<?> modClass = Class.forName("com.lanranor.lycanoculus.LycanOculus");
        modClass.getConstructor().newInstance();
        System.out.println("loaded mod " + modClass.getAnnotation(Mod.class).value());

        OculusCompat.shaderPackActive = !(args.length > 0 && args[0].equals("off"));
        Minecraft.m_91087_().f_91063_.m_109153_().m_90581_(new Vec3(0, 64, 0));
        if (OculusCompat.shaderPackActive) {
            IrisHelper.shadowPass = true;
            renderScene("shadow pass");
            IrisHelper.shadowPass = false;
        }
        renderScene("main pass");
    }

    private static void renderScene(String pass) {
        System.out.println("== " + pass);
        BaseCreatureEntity near = new BaseCreatureEntity(TEXTURE, 3, 64, 4);
        renderCreature(new VBOObjModel(), near, null, false, false);
        renderCreature(new VBOObjModel(), near, GLOW_LAYER, false, false);
        VBOObjModel recoloured = new VBOObjModel();
        recoloured.variantAmount = 0.5f;
        recoloured.variantR = 0.8f;
        renderCreature(recoloured, new BaseCreatureEntity(TEXTURE, -3, 64, 0), null, false, false);
        renderCreature(new VBOObjModel(), new BaseCreatureEntity(TEXTURE, 60, 64, 0), null, false, false);
        renderCreature(new VBOObjModel(), new BaseCreatureEntity(TEXTURE, 0, 64, 2), null, true, false);
        Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        new ProjectileSpriteRenderer().renderSprite(new BaseProjectileEntity(SPRITE, 1, 4), new PoseStack(),
                type -> buffers.computeIfAbsent(type, t -> new BufferBuilder(256)), RenderType.m_110458_(SPRITE), 2.0f);
        renderOnVboPath(CustomRenderStates.getObjVBORenderType(CustomRenderStates.BLEND.ADD.getValue(), true), GLOW, part(2));

        VertexBuffer.DRAWS.forEach(draw -> System.out.printf("draw %s %s vertices=%d colour=%s overlayUv=%s first=%s%n",
                draw.shader(), draw.texture(), draw.vertices().size(), Arrays.toString(draw.colour()),
                Arrays.toString(draw.overlayUv()), Arrays.toString(draw.vertices().get(0))));
        VertexBuffer.DRAWS.clear();
        buffers.forEach((type, buffer) -> System.out.printf("sprite %s first of 4=%s%n", type,
                Arrays.toString(buffer.m_231175_().vertices.get(0))));
    }

    /** Lycanites' render of a creature with a two-part Obj model. */
    public static void renderCreature(VBOObjModel objModel, BaseCreatureEntity entity, LayerCreatureBase layer,
                                      boolean invisible, boolean allyInvisible) {
        new CreatureRenderer(new CreatureModel(objModel, List.of(part(0), part(1)))).renderModel(entity, new PoseStack(),
                type -> new BufferBuilder(256), layer, 0, 0, 0, 0, 0, 1, LIGHT, 3, invisible, allyInvisible);
    }

    /** An Obj part drawn through Lycanites' own VBO path. */
    public static void renderOnVboPath(RenderType renderType, ResourceLocation texture, ObjPart part) {
        VBOObjModel.renderNormal = true;
        VBOObjModel.renderType = renderType;
        VBOObjModel.tex = texture;
        PoseStack.Pose pose = new PoseStack().m_85850_();
        new VBOObjModel().renderPart(null, pose.m_252943_(), pose.m_252922_(), LIGHT, 0, part, new Vector4f(1), new Vector2f());
        VBOObjModel.renderNormal = false;
        VBOObjModel.renderType = null;
        VBOObjModel.tex = null;
    }

    /** One triangle at height y, without normals. */
    public static ObjPart part(float y) {
        return new ObjPart(new Mesh(new int[] {0, 1, 2}, new Vertex[] {new Vertex(new Vector3f(0, y, 0), new Vector2f(0, 0)),
                new Vertex(new Vector3f(1, y, 0), new Vector2f(1, 0)), new Vertex(new Vector3f(0, y + 1, 0), new Vector2f(0, 1))}, null));
    }
}
