package com.FenraNo.nyxar.book.client.animation;

/**
 * Continuous animation phases for page transitions.
 */
public enum PageTurnPhase {
    /**
     * GRABBING follows the mouse. A commit runs TURNING then SETTLING, an abort runs RETURNING,
     * and both end in IDLE.
     */
    IDLE,
    GRABBING,
    TURNING,
    SETTLING,
    RETURNING
}
