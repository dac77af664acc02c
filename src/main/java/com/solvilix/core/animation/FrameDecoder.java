package com.solvilix.core.animation;

/**
 * Turns the raw bytes of a file into the stream that AnimationData parses.
 */
public interface FrameDecoder {
   byte[] decode(byte[] data);

   /** The name callers use for decode. */
   default byte[] inflate(byte[] data) {
      return decode(data);
   }
}
