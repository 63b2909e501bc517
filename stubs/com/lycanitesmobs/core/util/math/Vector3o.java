// Replacement for Lycanites Mobs' Vector3o.
package com.lycanitesmobs.core.util.math;

public record Vector3o(float x, float y, float z) {}
