// Replacement of Leonids' ParticleSystem (com.plattysoft.leonids): a burst of bitmap particles
// from the centre of a view, drawn over the activity's window and moved once a frame.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Unlike Leonids, offers only the Bitmap constructor and one-shot bursts, with no emit(), no
 * acceleration and no initial rotation range, so every particle starts unrotated.
 */
public class ParticleSystem {
    private static final long FRAME_MILLIS = 16;

    private final Activity activity;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private final Random random = new Random();
    private float speedMin, speedMax, rotationSpeedMin, rotationSpeedMax;
    private float scaleMin = 1, scaleMax = 1;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator;

    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.bitmap = bitmap;
        this.timeToLive = timeToLive;
    }

    /** Speed in dp per millisecond; each particle flies off in a random direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationSpeedMin = minRotationSpeed;
        rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    /** Particles fade to clear over the last milliseconds of their life. */
    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        fadeOutMillis = milliseconds;
        fadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Emits numParticles (at most maxParticles) at once; they are gone after timeToLive. */
    public void oneShot(View emitter, int numParticles) {
        // Particles are drawn over the whole decor view, where Leonids by default adds its field
        // to the android.R.id.content view.
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        float x = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;
        float density = activity.getResources().getDisplayMetrics().density;

        List<Particle> particles = new ArrayList<>();
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            Particle particle = new Particle();
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = between(speedMin, speedMax) * density;
            particle.startX = x;
            particle.startY = y;
            particle.speedX = (float) (speed * Math.cos(angle));
            particle.speedY = (float) (speed * Math.sin(angle));
            particle.rotationSpeed = between(rotationSpeedMin, rotationSpeedMax);
            particle.initialScale = between(scaleMin, scaleMax);
            particles.add(particle);
        }

        ParticleField field = new ParticleField(activity, particles);
        for (Particle particle : particles) {
            update(particle, 0);
        }
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        field.start();
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void update(Particle particle, long millis) {
        particle.x = particle.startX + particle.speedX * millis;
        particle.y = particle.startY + particle.speedY * millis;
        particle.rotation = particle.rotationSpeed * millis / 1000f;
        particle.scale = particle.initialScale;
        particle.alpha = 255;
        long fadeStart = timeToLive - fadeOutMillis;
        if (fadeOutMillis > 0 && millis > fadeStart) {
            float faded = fadeOutInterpolator.getInterpolation((millis - fadeStart) / (float) fadeOutMillis);
            particle.alpha = (int) (255 * (1 - faded));
        }
        for (ParticleModifier modifier : modifiers) {
            modifier.apply(particle, millis);
        }
    }

    /**
     * Draws the particles and moves them once a frame until timeToLive has passed or none can be
     * seen any more; then it leaves the window. Leaving the window (the activity ends) stops it.
     */
    private class ParticleField extends View implements Runnable {
        private final List<Particle> particles;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Matrix matrix = new Matrix();
        private final Paint paint = new Paint();
        private long startMillis;

        ParticleField(Activity activity, List<Particle> particles) {
            super(activity);
            this.particles = particles;
        }

        void start() {
            startMillis = SystemClock.uptimeMillis();
            handler.postDelayed(this, FRAME_MILLIS);
        }

        @Override
        public void run() {
            long millis = Math.min(SystemClock.uptimeMillis() - startMillis, timeToLive);
            boolean visible = false;
            for (Particle particle : particles) {
                update(particle, millis);
                visible |= particle.alpha > 0 && particle.scale > 0;
            }
            if (millis >= timeToLive || !visible) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) parent.removeView(this);
                return;
            }
            invalidate();
            handler.postDelayed(this, FRAME_MILLIS);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float halfWidth = bitmap.getWidth() / 2f;
            float halfHeight = bitmap.getHeight() / 2f;
            for (Particle particle : particles) {
                matrix.reset();
                matrix.postRotate(particle.rotation, halfWidth, halfHeight);
                matrix.postScale(particle.scale, particle.scale, halfWidth, halfHeight);
                matrix.postTranslate(particle.x - halfWidth, particle.y - halfHeight);
                paint.setAlpha(particle.alpha);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            handler.removeCallbacks(this);
        }
    }
}
