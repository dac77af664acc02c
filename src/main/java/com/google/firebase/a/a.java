/*
 * Stores a jk client in a final field after handing it to an outside static call; the nested
 * classes c, b and a_2 declare no members.
 */
package com.google.firebase.a;

import com.google.android.gms.b.jk;

public final class a
{
    public a( jk client )
    {
        com.google.android.gms.common.internal.c.a( client );
        a = client;
    }

    private final jk a;

    public static class c
    {

    }

    public static class b
    {

    }

    public static class a_2
    {
    }
}
