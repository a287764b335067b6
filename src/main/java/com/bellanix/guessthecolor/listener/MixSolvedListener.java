package com.bellanix.guessthecolor.listener;

/**
 * Implemented by the host activity: the mix task was solved.
 */
public interface MixSolvedListener {
    void onMixSolved();
}
