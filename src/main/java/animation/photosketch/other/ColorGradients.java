/*
 * Supplies colour data as new values on every call: a list of twelve solid colours, and methods
 * that each return the stop colours of one gradient. The rainbow has six stops and every other
 * gradient has two. Because each call builds a new list or array, a caller can change what it
 * receives without affecting later calls.
 */
package animation.photosketch.other;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The solid text colours and the text gradients, each gradient named after its colours.
 */
public class ColorGradients {

    /**
     * Returns a resizable ArrayList copy rather than the fixed-size Arrays.asList view. Index 3 is
     * opaque red.
     */
    public static ArrayList<Integer> getColors() {
        return new ArrayList<>(Arrays.asList(Color.BLACK, Color.WHITE, Color.GRAY, Color.RED,
                0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0,
                Color.MAGENTA, 0xFF795548));
    }

    public static int[] rainbowGradient() {
        // The stops follow hue order from red to purple.
        return new int[]{Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF9C27B0};
    }

    public static int[] yellowOrangeGradient() {
        return new int[]{0xFFFFEB3B, 0xFFFF9800};
    }

    public static int[] redBlueGradient() {
        return new int[]{0xFFF44336, 0xFF2196F3};
    }

    public static int[] orangePinkGradient() {
        return new int[]{0xFFFF9800, 0xFFE91E63};
    }

    public static int[] tealGreyGradient() {
        return new int[]{0xFF009688, 0xFF9E9E9E};
    }

    public static int[] cyanBlueGradient() {
        return new int[]{0xFF00BCD4, 0xFF2196F3};
    }

    public static int[] yellowGreenGradient() {
        return new int[]{0xFFFFEB3B, 0xFF4CAF50};
    }

    public static int[] ltBlueGreenGradient() {
        return new int[]{0xFF03A9F4, 0xFF4CAF50};
    }

    public static int[] dpOrangeBlueGreyGradient() {
        return new int[]{0xFFFF5722, 0xFF607D8B};
    }

    public static int[] dpOrangePurpleGradient() {
        return new int[]{0xFFFF5722, 0xFF9C27B0};
    }

    public static int[] tealPinkGradient() {
        return new int[]{0xFF009688, 0xFFE91E63};
    }

    public static int[] purpleOrangeGradient() {
        return new int[]{0xFF9C27B0, 0xFFFF9800};
    }

    public static int[] tealLightBlueGradient() {
        return new int[]{0xFF009688, 0xFF03A9F4};
    }

    public static int[] cyanLightGreenGradient() {
        return new int[]{0xFF00BCD4, 0xFF8BC34A};
    }
}
