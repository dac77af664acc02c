// Stand-in for an obfuscated Google Play services internal (com.google.android.gms.common.internal.c):
// the not-null precondition check.
package com.google.android.gms.common.internal;

import java.util.Objects;

public final class c {
    private c() { }

    public static <T> T a(T reference) {
        return Objects.requireNonNull(reference);
    }
}
