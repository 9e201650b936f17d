/*
 * Runs the book's open and close animation as a four-state machine advanced once per tick.
 * startOpening always restarts from zero, and tick moves progress by a fixed step in the current
 * direction. visualProgress blends the previous and current tick values for smooth rendering and
 * applies an easing curve. Input is accepted only once the book is fully open.
 */
package com.FenraNo.nyxar.book.client.animation;

import net.minecraft.util.Mth;

public final class BookOpenAnimation {

    /**
     * Per-tick steps: opening takes about ten ticks and closing takes eight.
     */
    private static final float OPEN_STEP = 0.1F;
    private static final float CLOSE_STEP = 0.125F;

    private float progress;
    private float previousProgress;

    private State state = State.CLOSED;

    public void startOpening() {
        this.progress = 0.0F;
        this.previousProgress = 0.0F;
        this.state = State.OPENING;
    }

    public void startClosing() {
        // Repeated close requests are ignored so they cannot restart the close. Closing during
        // OPENING continues from the partial progress reached so far.
        if (this.state == State.CLOSING || this.state == State.CLOSED) {
            return;
        }

        this.previousProgress = this.progress;
        this.state = State.CLOSING;
    }

    public void tick() {
        this.previousProgress = this.progress;

        if (this.state == State.OPENING) {
            this.progress = Mth.clamp(this.progress + OPEN_STEP, 0.0F, 1.0F);

            // The tolerance absorbs float rounding: ten additions of 0.1F can land just below 1.0.
            // Snapping both values also stops the interpolation from drifting.
            if (this.progress >= 0.999F) {
                this.progress = 1.0F;
                this.previousProgress = 1.0F;
                this.state = State.OPEN;
            }

            return;
        }

        if (this.state == State.CLOSING) {
            this.progress = Mth.clamp(this.progress - CLOSE_STEP, 0.0F, 1.0F);

            if (this.progress <= 0.001F) {
                this.progress = 0.0F;
                this.previousProgress = 0.0F;
                this.state = State.CLOSED;
            }
        }
    }

    public float visualProgress(float partialTick) {
        float value = Mth.lerp(partialTick, this.previousProgress, this.progress);
        value = Mth.clamp(value, 0.0F, 1.0F);

        // The curve switches as soon as the state changes: ease-in while closing, ease-out in
        // every other state.
        return this.state == State.CLOSING
                ? easeInCubic(value)
                : easeOutCubic(value);
    }

    public boolean isOpening() {
        return this.state == State.OPENING;
    }

    public boolean isOpen() {
        return this.state == State.OPEN;
    }

    public boolean isClosing() {
        return this.state == State.CLOSING;
    }

    public boolean isClosed() {
        return this.state == State.CLOSED;
    }

    public boolean isTransitioning() {
        return this.state == State.OPENING || this.state == State.CLOSING;
    }

    public boolean acceptsInput() {
        return this.state == State.OPEN;
    }

    public boolean finished() {
        return this.isOpen();
    }

    private static float easeOutCubic(float value) {
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse * inverse;
    }

    private static float easeInCubic(float value) {
        return value * value * value;
    }

    private enum State {
        CLOSED,
        OPENING,
        OPEN,
        CLOSING
    }
}
