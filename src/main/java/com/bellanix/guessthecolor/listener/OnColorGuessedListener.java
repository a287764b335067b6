package com.bellanix.guessthecolor.listener;

/**
 * Implemented by the host activity: the word game's round was won.
 */
public interface OnColorGuessedListener {
    void onColorGuessed();
}
