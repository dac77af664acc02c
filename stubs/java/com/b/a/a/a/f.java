// Stand-in for the byte transform of the obfuscated asset library com.b.a.a.a (not available):
// the data is passed through unchanged.
package com.b.a.a.a;

public final class f {
    private static final f instance = new f();

    public static f a() {
        return instance;
    }

    public byte[] a(byte[] data) {
        return data;
    }
}
