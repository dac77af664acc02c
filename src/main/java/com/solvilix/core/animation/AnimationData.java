/*
 * Reads a block of animation vertex data once and builds Animation objects from it. The
 * constructor passes the file bytes through the FrameDecoder, then reads big-endian values in this
 * order: for each of count animations, an int frame count; for each frame, an int count followed
 * by that many groups of 16 floats. createAnimation hands one animation's frames, together with
 * the stored texture, to the Animation constructor, which scales and offsets them.
 */
package com.solvilix.core.animation;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class AnimationData {
   private Texture spriteMap;
   private float[][][] animFrames;

   public AnimationData(FileHandle file, Texture texture, FrameDecoder decoder, int count) {
      this.spriteMap = texture;

      try {
         DataInputStream input = new DataInputStream(new ByteArrayInputStream(decoder.decode(file.readBytes())));
         this.animFrames = new float[count][][];

         for(int anim = 0; anim < count; ++anim) {
            int frameCount = input.readInt();
            this.animFrames[anim] = new float[frameCount][];

            for(int frame = 0; frame < frameCount; ++frame) {
               int quadCount = input.readInt();
               // Each counted group is 16 floats, which Animation reads as four vertices of x, y,
               // u, v.
               this.animFrames[anim][frame] = new float[quadCount * 16];

               for(int index = 0; index < quadCount * 16; ++index) {
                  this.animFrames[anim][frame][index] = input.readFloat();
               }
            }
         }
      } catch (IOException e) {
         // Data that ends early fails here, not at a later createAnimation of a missing entry.
         throw new GdxRuntimeException(e);
      }

   }

   public final Animation createAnimation(int index, float scale, float offsetX, float offsetY) {
      // index must be below the count given to the constructor. The returned Animation also
      // replaces the shared static texture with spriteMap.
      return new Animation(this.animFrames[index], this.spriteMap, scale, offsetX, offsetY);
   }

}
