// Stand-in for an obfuscated Google Play services internal type (com.google.android.gms.b.jk), the
// client that com.google.firebase.a.a keeps; nothing is called on it.
package com.google.android.gms.b;

public class jk {
}
