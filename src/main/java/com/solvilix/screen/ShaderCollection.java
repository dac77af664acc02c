/*
 * Compiles its program once and caches the uniform locations, after which apply puts it on the
 * batch, and setPartParams and bindTextures write its uniforms. Those writes go to the GL program
 * in use, so they belong after the program is bound, such as after apply between the batch's begin
 * and end.
 */
package com.solvilix.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.solvilix.core.DebugLog;

/**
 * Wraps one program that combines image, border and mask textures; batch is kept only for apply.
 */
public final class ShaderCollection {
   private final ShaderProgram shader;
   private int imageLocation = -1;
   private int maskLocation = -1;
   private int hlLocation = -1;
   private int hlaLocation = -1;
   private int partLocation = -1;
   private int maskALocation = -1;
   private int borderLocation = -1;
   private final SpriteBatch batch;

   ShaderCollection(SpriteBatch batch) {
      // A static libGDX setting, so it changes every ShaderProgram, not only this one.
      ShaderProgram.pedantic = false;
      
      DebugLog.write("ShaderCollections","01");

      // Fragment logic: the colour is the image mixed toward the border by the smaller of border
      // alpha and maskA. The mask alpha is rounded to a byte; 128 and up sets present, and the low
      // seven bits give the number. Example, byte 130 (number 2): part 1 fades the image toward a
      // fixed colour by maskA, part 2 highlights it with hl and hla, and part 5 keeps the blend.
      // Bytes 0 and 128 give number 0, which shows the border colour and alpha unchanged.
      this.shader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\n" +
         "attribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\n" +
         "varying vec4 v_color;\n" +
         "varying vec2 v_texCoords;\n\n" +
         "void main()\n" +
         "{\n" +
         "   v_color = a_color;\n" +
         "   v_texCoords = a_texCoord0;\n" +
         "   gl_Position =  u_projTrans * a_position;\n" +
         "}\n", "" +
         "#ifdef GL_ES\n" +
         "#define LOWP lowp\n" +
         "precision mediump float;\n" +
         "#else\n" +
         "#define LOWP \n" +
         "#endif\n" +
         "varying vec2 v_texCoords;\n" +
         "uniform float hl;\n" +
         "uniform float hla;\n" +
         "uniform int part;\n" +
         "uniform float maskA;\n" +
         "uniform sampler2D u_image;\n" +
         "uniform sampler2D u_border;\n" +
         "uniform sampler2D u_mask;\n" +
         "uniform sampler2D u_texture;\n" +
         "void main()\n" +
         "{\n" +
         "  vec4 colorI = texture2D(u_image, v_texCoords);\n" +
         "  vec4 colorB = texture2D(u_border, v_texCoords);\n" +
         "  vec4 colorA = texture2D(u_mask, v_texCoords);\n" +
         "  vec4 color;\n" +
         "  color.r = mix(colorI.r,colorB.r,min(colorB.a,maskA));\n" +
         "  color.g = mix(colorI.g,colorB.g,min(colorB.a,maskA));\n" +
         "  color.b = mix(colorI.b,colorB.b,min(colorB.a,maskA));\n" +
         "  float a = colorA.a * 255.0;\n" +
         "  int number = int(floor(a+0.5));\n" +
         "  int present = number/128;\n" +
         "  number -= present*128;\n" +
         "  color.a=float(present);\n" +
         "  if (present==1) {\n" +
         "    if (number>part) {\n" +
         "      color.r = mix(colorI.r,0.168,maskA);\n" +
         "      color.g = mix(colorI.g,0.121,maskA);\n" +
         "      color.b = mix(colorI.b,0.098,maskA);\n" +
         "    } else \n" +
         "    if (number==part) {\n" +
         "      color.r = mix(0.168,color.r+hl,hla);\n" +
         "      color.g = mix(0.121,color.g+hl,hla);\n" +
         "      color.b = mix(0.098,color.b+hl,hla);\n" +
         "    }\n" +
         "  }\n" +
         "  if (number==0) {\n" +
         "    color.r = colorB.r;\n" +
         "    color.g = colorB.g;\n" +
         "    color.b = colorB.b;\n" +
         "    color.a = colorB.a;\n" +
         "  }\n" +
         "  gl_FragColor = color;\n" +
         "}"
      );

      boolean compiled = this.shader.isCompiled();
      if (compiled) {
         DebugLog.write("ShaderCollections","true");
      } else {
         DebugLog.write("ShaderCollections","false");
      }

      DebugLog.write("ShaderCollections",this.shader.getLog());

      // Only a compiled program has its seven locations cached; otherwise they all stay at -1.
      if (compiled) {
         this.shader.bind();
         this.partLocation = this.shader.getUniformLocation("part");
         this.hlLocation = this.shader.getUniformLocation("hl");
         this.hlaLocation = this.shader.getUniformLocation("hla");
         this.maskALocation = this.shader.getUniformLocation("maskA");
         imageLocation = this.shader.getUniformLocation("u_image");
         borderLocation = this.shader.getUniformLocation("u_border");
         maskLocation = this.shader.getUniformLocation("u_mask");
         this.shader.end();
      } else {
         DebugLog.write("ShaderCollections","not compiled");
      }

      this.batch = batch;
   }

   public final void setPartParams(int part, float hl, float hla, float maskA) {
      // part is compared with the numbers packed in the mask's alpha. hla mixes toward the
      // hl-brightened colour, and maskA scales both the border blend and the fading.
      this.shader.setUniformi(partLocation, part);
      this.shader.setUniformf(hlLocation, hl);
      this.shader.setUniformf(hlaLocation, hla);
      this.shader.setUniformf(maskALocation, maskA);
   }
   
   public final void bindTextures(Texture image, Texture border, Texture mask) {
      
      // Units 2, 1 and 0 carry image, border and mask, and each sampler is pointed at its unit.
      // Binding the mask last leaves unit 0 active, the unit SpriteBatch binds its draw texture to
      // when it flushes.
      image.bind(2);
      this.shader.setUniformi(this.imageLocation, 2);
      
      border.bind(1);
      this.shader.setUniformi(this.borderLocation,1);
      
      mask.bind(0);
      this.shader.setUniformi(this.maskLocation, 0);
   }
   
   public final void apply() {
      // Takes effect through SpriteBatch.setShader, and passing null there, as GameScreen does,
      // returns to the default.
      this.batch.setShader(this.shader);
   }
}
