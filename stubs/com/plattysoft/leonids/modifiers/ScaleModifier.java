// Replacement of Leonids' ScaleModifier: scales particles from one value to another over a span of their life.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

public class ScaleModifier implements ParticleModifier {
    private final float initialValue;
    private final float finalValue;
    private final long startMillis;
    private final long endMillis;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    /** The particle's own scale times initialValue before the span, finalValue after it, linear between. */
    @Override
    public void apply(Particle particle, long milliseconds) {
        float value;
        if (milliseconds <= startMillis) {
            value = initialValue;
        } else if (milliseconds >= endMillis) {
            value = finalValue;
        } else {
            value = initialValue + (finalValue - initialValue)
                    * (milliseconds - startMillis) / (endMillis - startMillis);
        }
        particle.scale = particle.initialScale * value;
    }
}
