/*
 * Evaluates a color between two keyframes by calling blend on one shared ColorValues instance with
 * the keyframe's start and end values and the amount, then returning that same instance on every
 * call.
 */
package unnamed;

import java.util.List;

/**
 * Interpolates color values between keyframes
 */
public class ColorEvaluator extends ValueEvaluator {

    private final ColorValues colors;

    /**
     * Constructor
     *
     * @param keyframes List of keyframes
     */
    public ColorEvaluator(List keyframes) {
        super(keyframes);

        ColorValues colorValues = (ColorValues) ((Keyframe) keyframes.get(0)).startValue;
        // A null first start value gives zero-length arrays; an empty keyframe list makes get(0)
        // throw.
        int size = colorValues != null ? colorValues.size() : 0;
        colors = new ColorValues(new float[size], new int[size]);
    }

    @Override
    Object interpolate(Keyframe keyframe, float amount) {
        return evaluateColors(keyframe, amount);
    }

    ColorValues evaluateColors(Keyframe<ColorValues> keyframe, float amount) {
        colors.blend(keyframe.startValue, keyframe.endValue, amount);
        return colors;
    }
}
