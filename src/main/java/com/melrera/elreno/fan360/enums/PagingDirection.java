package com.melrera.elreno.fan360.enums;

/**
 * The directions in which the schedule has more pages. A page response names the directions still
 * open beyond that page; combine keeps only those open in both, so a closed direction stays closed.
 */
public enum PagingDirection {
    TOP, BOTTOM, BOTH, NONE;

    public boolean canScrollUp() {
        return this == TOP || this == BOTH;
    }

    public boolean canScrollDown() {
        return this == BOTTOM || this == BOTH;
    }

    /**
     * A null side leaves the other unchanged.
     */
    public static PagingDirection combine(PagingDirection latest, PagingDirection current) {
        if (latest == null) {
            return current;
        }
        if (current == null) {
            return latest;
        }
        boolean up = latest.canScrollUp() && current.canScrollUp();
        boolean down = latest.canScrollDown() && current.canScrollDown();
        return up ? (down ? BOTH : TOP) : (down ? BOTTOM : NONE);
    }
}
