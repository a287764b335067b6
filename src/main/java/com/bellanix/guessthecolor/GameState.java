package com.bellanix.guessthecolor;

/**
 * Counts that the screens set when they build their views and the host activity reads to wrap
 * its position in them.
 */
public final class GameState {

    /** Colours of the game on screen (the word, fish or mix game). */
    public static int colorCount;
    /** Colours of the colour screen. */
    public static int totalColors;
    /** Tasks of the mix game. */
    public static int taskCount;

    private GameState() {
    }
}
