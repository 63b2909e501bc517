package com.lanranor.lycanoculus;

import static org.junit.jupiter.api.Assertions.*;

import com.lanranor.lycanoculus.render.ShaderState;
import com.lycanitesmobs.client.compatibility.OculusCompat;

import org.junit.jupiter.api.Test;

/** A JVM of its own, as ShaderState's cache lives as long as the JVM. */
class ShaderStateTest {

    @Test
    void asksOculusOnceThenAgainAfterFiveSeconds() throws InterruptedException {
        OculusCompat.shaderPackActive = true;
        assertTrue(ShaderState.isShaderPackActive());
        OculusCompat.shaderPackActive = false;
        Thread.sleep(4000);
        assertTrue(ShaderState.isShaderPackActive());
        Thread.sleep(1100);
        assertFalse(ShaderState.isShaderPackActive());
    }
}
