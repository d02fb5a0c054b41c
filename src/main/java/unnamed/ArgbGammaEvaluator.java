/*
 * Interpolates between two packed ARGB colors for Android animations, blending alpha linearly and
 * blending red, green and blue in a gamma 2.2 linear-light space before converting back. One
 * shared instance is exposed, and evaluate casts both values to int.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class ArgbGammaEvaluator implements TypeEvaluator {

    public static final ArgbGammaEvaluator instance = new ArgbGammaEvaluator();

    public static ArgbGammaEvaluator getInstance() {
        return instance;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // extract start color components
        float startA = (((int) startValue >> 24) & 0xFF) / 255f;
        // Each channel byte is scaled to 0..1 and raised to 2.2, so a mid-grey 128 becomes about
        // 0.22.
        float startR = (float)Math.pow((((int) startValue >> 16) & 0xFF) / 255f, 2.2);
        float startG = (float)Math.pow((((int) startValue >>  8) & 0xFF) / 255f, 2.2);
        float startB = (float)Math.pow((((int) startValue      ) & 0xFF) / 255f, 2.2);

        // extract end color components
        float endA = (((int) endValue >> 24) & 0xFF) / 255f;
        float endR = (float)Math.pow((((int) endValue >> 16) & 0xFF) / 255f, 2.2);
        float endG = (float)Math.pow((((int) endValue >>  8) & 0xFF) / 255f, 2.2);
        float endB = (float)Math.pow((((int) endValue      ) & 0xFF) / 255f, 2.2);

        // calculate the color components of the result
        float a = startA + fraction * (endA - startA);
        // Raising the blend to 1/2.2 undoes the curve, so halfway from black to white gives
        // 0.5^(1/2.2) ≈ 0.73, which is channel 186 rather than 128.
        float r =  (float)Math.pow(startR + fraction * (endR - startR), 1.0 / 2.2);
        float g =  (float)Math.pow(startG + fraction * (endG - startG), 1.0 / 2.2);
        float b =  (float)Math.pow(startB + fraction * (endB - startB), 1.0 / 2.2);

        a *= 255f;
        r *= 255f;
        g *= 255f;
        b *= 255f;

        return (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
    }

}
