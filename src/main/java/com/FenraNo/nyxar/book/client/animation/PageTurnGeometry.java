/*
 * Computes where to draw each vertical strip of a turning page. calculateSegment eases the
 * progress with BookEasing.pageTurn and places a fold line that sweeps across the page. From each
 * strip's distance to that fold it derives the strip's projected x span, lift, shade and whether
 * its back face shows. The two helpers return the same sine curve of eased progress.
 */
package com.FenraNo.nyxar.book.client.animation;

import net.minecraft.util.Mth;

/**
 * Shared geometry helpers for page-turn rendering.
 */
public final class PageTurnGeometry {

    public static final int DEFAULT_SEGMENTS = 24;

    private PageTurnGeometry() {
    }

    public static Segment calculateSegment(
            int index,
            int segmentCount,
            float pageWidth,
            float pageHeight,
            float progress,
            PageTurnDirection direction
    ) {
        if (segmentCount < 2) {
            throw new IllegalArgumentException("segmentCount must be at least 2");
        }

        // The strip's texture range. Example: index 3 of 24 covers 0.125 to about 0.167.
        float normalizedStart = (float) index / segmentCount;
        float normalizedEnd = (float) (index + 1) / segmentCount;

        float x0 = normalizedStart * pageWidth;
        float x1 = normalizedEnd * pageWidth;
        float center = (normalizedStart + normalizedEnd) * 0.5F;

        float eased = BookEasing.pageTurn(progress);

        // A forward fold sweeps from the right edge to 0; a backward fold sweeps from 0 to the
        // right edge.
        float foldCenter = direction == PageTurnDirection.BACKWARD
                ? pageWidth * eased
                : pageWidth * (1.0F - eased);

        float segmentCenter = (x0 + x1) * 0.5F;
        float foldDistance = Math.abs(segmentCenter - foldCenter);
        float foldRadius = pageWidth * 0.32F;

        // Influence is 1 at the fold and falls to 0 at 0.32 page widths away, then is squared.
        // Example: width 100, distance 16 gives 1 - 0.5 = 0.5, then 0.25.
        float foldInfluence = 1.0F - Mth.clamp(foldDistance / foldRadius, 0.0F, 1.0F);
        foldInfluence *= foldInfluence;

        float bend = (float) Math.sin(foldInfluence * Math.PI);
        // Strips right at the fold shrink to 0.28 of their width.
        float compression = 1.0F - foldInfluence * 0.72F;
        float projectedWidth = (x1 - x0) * compression;

        float travel = eased * pageWidth * 2.0F;
        float projectedCenter;

        if (direction == PageTurnDirection.FORWARD) {
            projectedCenter = segmentCenter - travel * center;
        } else {
            // Backward strips start one page width to the left (at eased 0, center = segmentCenter
            // - pageWidth) and travel right as progress grows.
            projectedCenter = segmentCenter + travel * (1.0F - center) - pageWidth;
        }

        float projectedX0 = projectedCenter - projectedWidth * 0.5F;
        float projectedX1 = projectedCenter + projectedWidth * 0.5F;

        float lift = bend * pageHeight * 0.035F;

        float shade = Mth.clamp(foldInfluence * 0.78F, 0.0F, 0.78F);

        float flipThreshold = direction == PageTurnDirection.FORWARD
                ? center
                : 1.0F - center;

        // A strip flips to its back face once eased progress passes its centre position, measured
        // from the opposite edge for backward turns.
        boolean backFace = eased > flipThreshold;

        return new Segment(
                normalizedStart,
                normalizedEnd,
                projectedX0,
                projectedX1,
                lift,
                shade,
                backFace
        );
    }

    public static float calculateFoldShadow(float progress) {
        float eased = BookEasing.pageTurn(progress);

        // Eased progress stays in 0..1, so the result is 0 at both ends and peaks at 1 when eased
        // progress is 0.5.
        return (float) Math.sin(eased * Math.PI);
    }

    public static float calculatePageLift(float progress) {
        float eased = BookEasing.pageTurn(progress);

        return (float) Math.sin(eased * Math.PI);
    }

    public record Segment(
            float u0,
            float u1,
            float x0,
            float x1,
            float lift,
            float shade,
            boolean backFace
    ) {
        public float width() {
            return this.x1 - this.x0;
        }
    }
}
