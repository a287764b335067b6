/*
 * Holds one mixing task as final values, set once by the constructor. Each paint index points into
 * the colour list that the mix screen loads. The test takes that list, blends the colours at a
 * task's two indices half and half, and expects the result to be the colour at the task's own
 * position.
 */
package com.bellanix.guessthecolor.mix;

/**
 * A target colour and the two paints, by name and index, that mix into it.
 */
public class MixTask {

    private final String targetColorName;
    private final int targetColor;
    private final String firstColorName;
    private final int firstColorIndex;
    private final String secondColorName;
    private final int secondColorIndex;

    public MixTask(String targetColorName, int targetColor, String firstColorName,
                   int firstColorIndex, String secondColorName, int secondColorIndex) {
        this.targetColorName = targetColorName;
        this.targetColor = targetColor;
        this.firstColorName = firstColorName;
        this.firstColorIndex = firstColorIndex;
        this.secondColorName = secondColorName;
        this.secondColorIndex = secondColorIndex;
    }

    public String getFirstColorName() {
        return firstColorName;
    }

    /**
     * This index and getSecondColorIndex are what the test blends to rebuild the task's target
     * colour, so each must name a valid entry of the loaded list.
     */
    public int getFirstColorIndex() {
        return firstColorIndex;
    }

    public String getSecondColorName() {
        return secondColorName;
    }

    public int getSecondColorIndex() {
        return secondColorIndex;
    }
}
