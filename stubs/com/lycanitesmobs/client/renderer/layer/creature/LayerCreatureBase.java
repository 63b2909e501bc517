// Replacement for Lycanites Mobs' creature render layer: its texture, blending, glow, colour and texture offset.
package com.lycanitesmobs.client.renderer.layer.creature;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector2f;
import org.joml.Vector4f;

public record LayerCreatureBase(ResourceLocation texture, int blending, boolean glow, Vector4f colour, Vector2f textureOffset) {}
