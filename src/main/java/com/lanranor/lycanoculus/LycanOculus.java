package com.lanranor.lycanoculus;

import net.minecraftforge.fml.common.Mod;

/**
 * LycanOculus — Iris/Oculus shader compatibility addon for Lycanites Mobs.
 *
 * Adjusts Lycanites Mobs rendering while a shader pack is active by:
 *   1. Checking the shader pack state (ShaderState)
 *   2. Building Obj VBO vertex data for shader-compatible render types (MixinVBOObjModel)
 *   3. Batching creature model parts when shaders are active (MixinCreatureRenderer)
 *   4. Rendering billboard sprites with shader-compatible render types (MixinProjectileSpriteRenderer)
 */
@Mod(LycanOculus.MOD_ID)
public class LycanOculus {

    public static final String MOD_ID = "lycanoculus";
}
