/*
 * Animates page turns in real time, with tick taking elapsed seconds. A turn is either automatic,
 * which is committed at once, or a drag: beginDrag, then updateDrag on each mouse move, then
 * releaseDrag. On release, a drag is committed if it has covered at least 0.48 of the page;
 * otherwise it springs back. A committed turn runs TURNING up to 1, then SETTLING for 0.16 s, then
 * goes idle and raises a completion flag that the caller reads once through consumeCompletion. A
 * returning drag slides back to 0 and goes idle with no completion. Start calls are ignored unless
 * the controller is idle.
 */
package com.FenraNo.nyxar.book.client.animation;

import net.minecraft.util.Mth;

/**
 * Real-time animation controller for page navigation.
 */
public final class PageTurnAnimation {

    /**
     * The automatic and return durations scale the speed formulas; they are not exact run times.
     */
    private static final float AUTOMATIC_DURATION = 0.52F;
    private static final float SETTLE_DURATION = 0.16F;
    private static final float RETURN_DURATION = 0.24F;
    /**
     * The fraction of page width a drag must reach on release to commit the turn.
     */
    private static final float COMPLETE_THRESHOLD = 0.48F;

    private PageTurnDirection direction = PageTurnDirection.FORWARD;
    private PageTurnPhase phase = PageTurnPhase.IDLE;

    private float progress;
    private float previousProgress;
    private float phaseTime;

    private boolean dragging;
    private boolean committed;
    private boolean completionPending;

    private double dragStartX;
    private double dragCurrentX;

    public void startAutomatic(PageTurnDirection direction) {
        if (!this.isIdle()) {
            return;
        }

        this.direction = direction;
        this.phase = PageTurnPhase.TURNING;
        this.progress = 0.0F;
        this.previousProgress = 0.0F;
        this.phaseTime = 0.0F;
        this.dragging = false;
        this.committed = true;
        this.completionPending = false;
    }

    public void beginDrag(PageTurnDirection direction, double mouseX) {
        if (!this.isIdle()) {
            return;
        }

        this.direction = direction;
        this.phase = PageTurnPhase.GRABBING;
        this.progress = 0.0F;
        this.previousProgress = 0.0F;
        this.phaseTime = 0.0F;
        this.dragging = true;
        this.committed = false;
        this.completionPending = false;
        this.dragStartX = mouseX;
        this.dragCurrentX = mouseX;
    }

    public void updateDrag(double mouseX, float pageWidth) {
        if (!this.dragging || this.phase != PageTurnPhase.GRABBING) {
            return;
        }

        this.dragCurrentX = mouseX;

        double distance;

        if (this.direction == PageTurnDirection.FORWARD) {
            // Forward turns count leftward mouse movement and backward turns count rightward
            // movement. Movement the other way gives a negative distance, which the clamp turns
            // into 0.
            distance = this.dragStartX - this.dragCurrentX;
        } else {
            distance = this.dragCurrentX - this.dragStartX;
        }

        this.previousProgress = this.progress;
        // Progress is the drag distance as a fraction of page width. Example: a forward drag from
        // 300 to 240 on a 120-wide page gives 60 / 120 = 0.5.
        this.progress = Mth.clamp((float) (distance / pageWidth), 0.0F, 1.0F);
    }

    public void releaseDrag() {
        if (!this.dragging || this.phase != PageTurnPhase.GRABBING) {
            return;
        }

        this.dragging = false;
        this.phaseTime = 0.0F;

        // Example: a release at 0.5 commits and turns; a release at 0.3 returns.
        if (this.progress >= COMPLETE_THRESHOLD) {
            this.committed = true;
            this.phase = PageTurnPhase.TURNING;
        } else {
            this.committed = false;
            this.phase = PageTurnPhase.RETURNING;
        }
    }

    public void cancel() {
        this.phase = PageTurnPhase.IDLE;
        this.progress = 0.0F;
        this.previousProgress = 0.0F;
        this.phaseTime = 0.0F;
        this.dragging = false;
        this.committed = false;
        this.completionPending = false;
    }

    public void tick(float deltaSeconds) {
        if (this.phase == PageTurnPhase.IDLE) {
            return;
        }

        this.previousProgress = this.progress;
        // phaseTime never decreases, even if deltaSeconds is negative; SETTLING relies on it to
        // measure its wait.
        this.phaseTime += Math.max(0.0F, deltaSeconds);

        switch (this.phase) {
            case TURNING -> this.tickTurning(deltaSeconds);
            case SETTLING -> this.tickSettling(deltaSeconds);
            case RETURNING -> this.tickReturning(deltaSeconds);
            default -> {
            }
        }
    }

    private void tickTurning(float deltaSeconds) {
        float remaining = 1.0F - this.progress;
        // Speed is in progress per second and shrinks as the turn nears its end, with a floor of
        // 1.8. From 0 it is 1 / 0.52 * 2.8 ≈ 5.38; with 0.5 left it is ≈ 2.69.
        float speed = Math.max(1.8F, (remaining / AUTOMATIC_DURATION) * 2.8F);

        this.progress = Mth.clamp(this.progress + deltaSeconds * speed, 0.0F, 1.0F);

        if (this.progress >= 1.0F) {
            this.progress = 1.0F;
            this.phase = PageTurnPhase.SETTLING;
            this.phaseTime = 0.0F;
        }
    }

    private void tickSettling(float deltaSeconds) {
        // Waits until 0.16 s have passed since phaseTime was reset when TURNING finished. tick
        // adds the time before dispatching here.
        if (this.phaseTime < SETTLE_DURATION) {
            return;
        }

        // The completion flag is raised only for committed turns; the reset that follows leaves
        // the controller idle and ready for a new turn.
        this.completionPending = this.committed;
        this.phase = PageTurnPhase.IDLE;
        this.progress = 0.0F;
        this.previousProgress = 0.0F;
        this.phaseTime = 0.0F;
        this.dragging = false;
        this.committed = false;
    }

    private void tickReturning(float deltaSeconds) {
        // Example: at progress 0.3 the speed is 0.3 / 0.24 * 3 = 3.75 per second. Below 0.2 the
        // 2.5 floor takes over.
        float speed = Math.max(2.5F, (this.progress / RETURN_DURATION) * 3.0F);

        this.progress = Mth.clamp(this.progress - deltaSeconds * speed, 0.0F, 1.0F);

        if (this.progress <= 0.0F) {
            // cancel returns to idle with no completion pending.
            this.cancel();
        }
    }

    /**
     * Returns true exactly once per finished committed turn, then clears the flag.
     */
    public boolean consumeCompletion() {
        if (!this.completionPending) {
            return false;
        }

        this.completionPending = false;
        return true;
    }

    public float interpolatedProgress(float partialTick) {
        return Mth.lerp(Mth.clamp(partialTick, 0.0F, 1.0F), this.previousProgress, this.progress);
    }

    public float visualProgress(float partialTick) {
        return Mth.clamp(this.interpolatedProgress(partialTick), 0.0F, 1.0F);
    }

    /**
     * Runs from 0 to 1 across the settle phase and is 0 in every other phase.
     */
    public float settleProgress() {
        if (this.phase != PageTurnPhase.SETTLING) {
            return 0.0F;
        }

        return Mth.clamp(this.phaseTime / SETTLE_DURATION, 0.0F, 1.0F);
    }

    public PageTurnDirection direction() {
        return this.direction;
    }

    public PageTurnPhase phase() {
        return this.phase;
    }

    public float progress() {
        return this.progress;
    }

    public boolean isIdle() {
        return this.phase == PageTurnPhase.IDLE;
    }

    public boolean isAnimating() {
        return this.phase != PageTurnPhase.IDLE;
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public boolean isCommitted() {
        return this.committed;
    }

    public double dragStartX() {
        return this.dragStartX;
    }

    public double dragCurrentX() {
        return this.dragCurrentX;
    }
}
