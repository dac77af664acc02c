/*
 * Turns the raw bytes of a data file into the bytes AnimationData reads.
 */
package com.solvilix.core.animation;

public interface FrameDecoder {
   byte[] decode(byte[] data);
}
