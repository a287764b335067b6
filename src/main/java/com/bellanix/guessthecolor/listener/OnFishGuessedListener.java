package com.bellanix.guessthecolor.listener;

/**
 * Implemented by the host activity: the fish game's round was won.
 */
public interface OnFishGuessedListener {
    void onFishGuessed();
}
