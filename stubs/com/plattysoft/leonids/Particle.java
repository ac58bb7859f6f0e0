// Replacement of Leonids' Particle: one particle's state at a moment of its life.
package com.plattysoft.leonids;

public class Particle {
    /** The scale the particle was given at its start, from the system's scale range. */
    public float initialScale;
    public float scale;
    /** 0 (clear) to 255 (opaque). */
    public int alpha;

    float startX, startY, speedX, speedY, rotationSpeed;
    float x, y, rotation;
}
