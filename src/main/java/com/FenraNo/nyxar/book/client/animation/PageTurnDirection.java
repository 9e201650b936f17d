/*
 * Two turn directions: FORWARD carries +1 and BACKWARD carries -1. opposite swaps them.
 */
package com.FenraNo.nyxar.book.client.animation;

/**
 * Directional semantics for a page transition.
 */
public enum PageTurnDirection {
    FORWARD(1),
    BACKWARD(-1);

    private final int sign;

    PageTurnDirection(int sign) {
        this.sign = sign;
    }

    public int sign() {
        return this.sign;
    }

    public PageTurnDirection opposite() {
        return this == FORWARD ? BACKWARD : FORWARD;
    }
}
