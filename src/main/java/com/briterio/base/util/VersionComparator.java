package com.briterio.base.util;

/**
 * Compares dotted version names ("2.10.1") part by part as numbers.
 */
public final class VersionComparator {

    private VersionComparator() {
    }

    /** True when lower is at most higher; a missing or non-numeric part counts as 0. */
    public static boolean isRequirementMet(String lower, String higher) {
        String[] a = lower.split("\\.");
        String[] b = higher.split("\\.");
        // The shorter version is padded with zeros, so "2.1" against "2.1.0" counts as met.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = part(a, i);
            long y = part(b, i);
            // The first differing part decides: "2.9" against "2.10" compares 9 with 10, so it is
            // met.
            if (x != y) return x < y;
        }
        return true;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
