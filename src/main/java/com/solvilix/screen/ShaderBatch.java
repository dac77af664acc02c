/*
 * SpriteBatch that compiles three extra fragment programs at construction and offers helpers that
 * switch to them. Uniform locations are looked up once after each program compiles and otherwise
 * stay -1, and the spot setters skip a -1 location. The spot and bright programs paint pixels
 * white and vary only alpha, while the mask program recolours by a part number packed in the
 * texture's alpha. The ShaderCollection in shaders is built last.
 */
package com.solvilix.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.solvilix.core.DebugLog;

public final class ShaderBatch extends SpriteBatch {
   private final ShaderProgram spotShader;
   private final ShaderProgram brightShader;
   private int spotLocation = -1;
   private int brightLocation = -1;
   private int regionLocation = -1;
   private int sizeLocation = -1;
   private float spotValue = 0.5F;
   public ShaderCollection shaders;
   
   private int hlLocation = -1;
   private int hlaLocation = -1;
   private int partLocation = -1;
   

   public ShaderBatch() {
      // Spot program: alpha is multiplied by sz[0] - |0.3 * v + u - spot| * sz[1], giving a white
      // diagonal band that peaks along u + 0.3v = spot. The band is measured on the incoming
      // coordinates, while sampling uses the coordinates remapped through region.
      this.spotShader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoords = a_texCoord0;\n   gl_Position =  u_projTrans * a_position;\n}\n", "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nuniform float spot;\nuniform vec4 region;\nuniform vec2 sz;\nvoid main()\n{\n  vec2 texCoords = vec2(region[0]+v_texCoords.x*region[2],region[1]+v_texCoords.y*region[3]); " +
         " vec4 color = v_color * texture2D(u_texture, texCoords);\n  color.rgb = vec3(1.0,1.0,1.0);\n  float i_float = sz[0]-abs(" +
         "v_texCoords.y*0.3+v_texCoords.x-spot)*sz[1];\n  " +
         "color.a *= i_float;\n  gl_FragColor = color;\n}");
      boolean compiled = this.spotShader.isCompiled();
      String log = this.spotShader.getLog();
      if(!log.isEmpty()) {
         DebugLog.write("shader2", log);
      }

      // A failed spot compile is only logged and leaves its locations at -1, whereas the two
      // programs below throw GdxRuntimeException.
      if(compiled) {
         this.spotShader.bind();
         this.spotLocation = this.spotShader.getUniformLocation("spot");
         this.regionLocation = this.spotShader.getUniformLocation("region");
         this.sizeLocation = this.spotShader.getUniformLocation("sz");
         this.spotShader.end();
      }

      // Bright program: white pixels whose alpha is the texture alpha times _bright.
      this.brightShader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   v_texCoords = a_texCoord0;\n   gl_Position =  u_projTrans * a_position;\n}\n", "#ifdef GL_ES\n#define LOWP lowp\nprecision mediump float;\n#else\n#define LOWP \n#endif\nvarying LOWP vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nuniform float spot;\nuniform float _bright;" +
         "\nvoid main()\n{\n  vec4 color = v_color * texture2D(u_texture, v_texCoords);\n  color.rgb = vec3(1,1,1);\n" +
         "  color.a *= _bright;\n  gl_FragColor = color;\n}");
      compiled = this.brightShader.isCompiled();
      log = this.brightShader.getLog();
      if(!log.isEmpty()) {
         DebugLog.write("shader3", log);
      }

      if(!this.brightShader.isCompiled()) {
         throw new GdxRuntimeException("Couldn't compile shader: " + this.brightShader.getLog());
      }

      if(compiled) {
         this.brightShader.bind();
         this.brightLocation = this.brightShader.getUniformLocation("_bright");
         this.brightShader.end();
      }
      
      // Mask program: the texture's alpha byte holds a present flag (128 and up) and a part number
      // in its low seven bits. Example: byte 153 is present with number 25. With part 20 it is
      // painted a fixed colour, with part 25 that colour is mixed toward the texel plus hl by hla,
      // and with part 30 the texel is kept. Output alpha is 1 when present and 0 otherwise. int(a)
      // truncates, so an alpha read as 152.99 counts as 152, while ShaderCollection rounds.
      this.maskShader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\nuniform mat4 " +
              "u_projTrans;\nvarying vec4 v_color;\nvarying vec2 v_texCoords;\n\nvoid main()\n{\n   v_color = a_color;\n   " +
              "v_texCoords = a_texCoord0;\n   gl_Position =  u_projTrans * a_position;\n}\n", "" +
         "#ifdef GL_ES\n" +
         "#define LOWP lowp\n" +
         "precision mediump float;\n" +
         "#else\n" +
         "#define LOWP \n" +
         "#endif\n" +
         "varying vec2 v_texCoords;\n" +
         "uniform sampler2D u_texture;\n" +
         "uniform float hl;\n" +
         "uniform float hla;\n" +
         "uniform int part;\n" +
         "void main()\n" +
         "{\n" +
         "  vec4 color = texture2D(u_texture, v_texCoords);\n  " +
         "vec3 c = color.rgb;\n" +
         "  float a = color.a * 255.0;\n" +
         "  int number = int(a);\n" +
         "  int present = number/128;\n" +
         "  number -= present*128;\n" +
         "  color.a=float(present);\n" +
         "  if (present==1) {\n" +
         "    if (number>part) {\n" +
         "      color.r = 0.168;\n" +
         "      color.g = 0.121;\n" +
         "      color.b = 0.098;\n" +
         "    } else \n" +
         "    if (number==part) {\n" +
         "      color.r = mix(0.168,color.r+hl,hla);\n" +
         "      color.g = mix(0.121,color.g+hl,hla);\n" +
         "      color.b = mix(0.098,color.b+hl,hla);\n" +
         "    }\n" +
         "  }\n" +
         "  gl_FragColor = color;\n" +
         "}"
      );
      compiled = this.maskShader.isCompiled();
      log = this.maskShader.getLog();
      if(!log.isEmpty()) {
         DebugLog.write("shader4", log);
      }

      if(!this.maskShader.isCompiled()) {
         throw new GdxRuntimeException("Couldn't compile shader: " + this.maskShader.getLog());
      }

      if(compiled) {
         this.maskShader.bind();
         this.hlLocation = this.maskShader.getUniformLocation("hl");
         this.partLocation = this.maskShader.getUniformLocation("part");
         this.hlaLocation = this.maskShader.getUniformLocation("hla");
         this.maskShader.end();
      }
      
      // Created last and handed this batch, so ShaderCollection.apply switches this batch to its
      // program.
      shaders = new ShaderCollection(this);
   }
   
   private final ShaderProgram maskShader;

   public final void setSpot(float spot) {
      // spot positions the band along u + 0.3v; nothing is written when the location is missing.
      if(this.spotLocation != -1 && this.spotShader != null) {
         this.spotShader.setUniformf(this.spotLocation, spot);
      }

   }

   /**
    * The uniform receives u, v, u2 - u and v2 - v, which the spot shader uses as offset and scale
    * for its coordinates.
    */
   public final void applyRegion(TextureRegion region) {
      if(this.regionLocation != -1 && this.spotShader != null) {
         this.spotShader.setUniformf(this.regionLocation, region.getU(), region.getV(), region.getU2() - region.getU(), region.getV2() - region.getV());
      }

   }

   public final void applyDefaults() {
      // Switches the batch to the spot program before its uniforms are written.
      setShader(this.spotShader);
      if(this.spotLocation != -1 && this.spotShader != null) {
         this.spotShader.setUniformf(this.spotLocation, this.spotValue);
      }
      
      // Example: sz (0.9, 4) makes a narrow band whose alpha factor is 0.9 on the line and reaches
      // 0 at distance 0.225.
      this.spotShader.setUniformf(this.sizeLocation, 0.9F, 4.0F);
   }

   /**
    * With sz (peak, 1.0) the factor at the centre is peak and falls to 0 at distance peak;
    * peak 0.5 gives 0.5 at the centre.
    */
   public final void applySpotlight(float peak, TextureRegion region) {
      setShader(this.spotShader);
      if(this.spotLocation != -1 && this.spotShader != null) {
         this.spotShader.setUniformf(this.spotLocation, this.spotValue);
      }
      
      this.spotShader.setUniformf(this.sizeLocation, peak,1.0F);

      // This replaces the spot value written above, so every spotlight is centred on u + 0.3v =
      // 0.65.
      this.setSpot(0.65F);
      this.applyRegion(region);
   }

   @Override
   public final void begin() {
      // Plain SpriteBatch.begin, which binds whichever shader was set last.
      super.begin();
   }
}
