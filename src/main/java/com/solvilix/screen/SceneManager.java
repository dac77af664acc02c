/*
 * Base libGDX screen that keeps a design-unit viewport and a background texture fitted to the
 * screen. updateViewport sets scale, which drawTexture applies to design coordinates. selectRegion
 * computes the background's pixel rectangle, and drawRegion draws it. GameScreen calls
 * renderOverlays and renderScreens from its render and falls back to the overlay touch methods
 * when no dialog takes a touch.
 */
package com.solvilix.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.solvilix.view.Dialog;
import com.solvilix.ui.Widget;
import com.solvilix.game.GameApp;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

/**
 * screens is a stack whose last element is the top dialog; overlays form a flat list that all
 * receive input.
 * As a libGDX Screen and InputProcessor it does nothing until a screen overrides it; the libGDX
 * touch calls go to the two-argument touchDown, touchUp and touchDragged.
 */
public class SceneManager implements Screen, InputProcessor {
   public float screenWidth;
   public float screenHeight;
   public float designWidth;
   public float designHeight;
   public AssetManager assets;
   public TextureAtlas atlas;
   public BitmapFont font;
   public ShaderBatch batch = null;
   public GameApp game;
   public float scale = 1.0F;
   /**
    * Cache of regions for textures that are not in the atlas, keyed by asset path.
    */
   private HashMap<String, TextureRegion> sprites = new HashMap<>();
   private String regionName = "";
   private Texture region;
   private float regionWidth;
   private float regionHeight;
   private float offsetX;
   private float offsetY;
   public ArrayList<Dialog> screens = new ArrayList<>();
   protected ArrayList<Widget> overlays = new ArrayList<>();
	
   /**
    * Scale is fixed by width alone. Example: 1080 by 1920 pixels with width 480 gives scale 2.25 and
    * designHeight 853.3.
    */
   public final void updateViewport(float width) {
      this.screenWidth = Gdx.graphics.getWidth();
      this.screenHeight = Gdx.graphics.getHeight();
      this.designWidth = width;
      this.scale = this.screenWidth / this.designWidth;
      this.designHeight = this.screenHeight / this.scale;
   }

   public final void drawTexture(String path, float x, float y, float width) {
      TextureRegion region = this.atlas.findRegion(path);
      // Paths missing from the atlas fall back to a loaded asset, which is wrapped once and then
      // reused from sprites.
      if(region == null) {
         if(!this.sprites.containsKey(path)) {
            this.sprites.put(path, new TextureRegion((Texture)this.assets.get(path)));
         }

         region = this.sprites.get(path);
      }

      // x and y are the centre in design units, and the height follows the region's aspect ratio.
      // Example: a 100 by 50 region drawn at width 40 gets height 20, and with scale 2 it spans
      // pixels (x - 20) * 2 to (x + 20) * 2 across.
      float height = region.getRegionHeight() * width / region.getRegionWidth();
      this.batch.draw(region, (x - width / 2.0F) * this.scale, (y - height / 2.0F) * this.scale, width * this.scale, height * this.scale);
   }

   public void popScreen() {
      // Popping an empty stack does nothing.
      if(this.screens != null && this.screens.size() != 0) {
         this.screens.remove(this.screens.size() - 1);
      }

   }

   protected final boolean hasScreens() {
      return !this.screens.isEmpty();
   }

   protected final void renderScreens(float delta) {
      try {
         for(int i = 0; i < this.screens.size(); ++i) {
            boolean top = false;
            // Only the last dialog is told it is on top. Dialogs update bottom first, so the top
            // one draws last.
            if(i == this.screens.size() - 1) {
               top = true;
            }

            this.screens.get(i).update(delta, Boolean.valueOf(top));
         }
      } catch (ConcurrentModificationException ex) {
      }

   }

   protected final boolean screenTouchDown(int x, int y) {
      boolean touched;
      // Only the top dialog gets the touch, with raw screen coordinates. Any open dialog counts as
      // handling it, whatever the dialog does with it.
      if(!this.screens.isEmpty()) {
         this.screens.get(this.screens.size() - 1).touchDown(x, y);
         touched = true;
         return touched;
      } else {
         touched = false;
         return touched;
      }
   }

   protected final boolean screenTouchDragged(int x, int y) {
      boolean touched;
      if(!this.screens.isEmpty()) {
         this.screens.get(this.screens.size() - 1).touchDragged(x, y);
         touched = true;
         return touched;
      } else {
         touched = false;
         return touched;
      }
   }

   protected final boolean screenTouchUp(int x, int y) {
      boolean touched;
      if(!this.screens.isEmpty()) {
         this.screens.get(this.screens.size() - 1).touchUp(x, y);
         touched = true;
         return touched;
      } else {
         touched = false;
         return touched;
      }
   }

   public final void pushScreen(Dialog dialog) {
      // The new dialog becomes the top, so it receives touches and top=true.
      this.screens.add(dialog);
   }

   protected final boolean hasScreenOf(Class cls) {
      boolean found = false;

      for(int i = 0; i < this.screens.size(); ++i) {
         // Exact class comparison, so subclasses of cls do not match.
         if(this.screens.get(i).getClass() == cls) {
            found = true;
            break;
         }
      }

      return found;
   }

   protected final void renderOverlays(float time) {
      // An exception from any overlay is swallowed and skips the overlays after it for this frame.
      try {
         for(int i = 0; i < this.overlays.size(); ++i) {
            this.overlays.get(i).render(time);
         }
      } catch (Exception ex) {
      }

   }

   public final void addOverlay(Widget overlay) {
      this.overlays.add(overlay);
   }

   protected final void overlayTouchDown(int x, int y) {
      // Overlays get y flipped to a bottom-up origin in raw pixels, not design units. Example:
      // with screenHeight 1920, a touch at y 100 reaches them as 1820.
      float flippedY = this.screenHeight - y;

      // One overlay throwing stops the loop, so the later overlays miss this touch; the trace is
      // printed.
      try {
         for(int i = 0; i < this.overlays.size(); ++i) {
            this.overlays.get(i).touchDown(x, flippedY);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   protected final void overlayTouchDragged(int x, int y) {
      float flippedY = this.screenHeight - y;

      try {
         for(int i = 0; i < this.overlays.size(); ++i) {
            this.overlays.get(i).touchDragged(x, flippedY);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   protected final void overlayTouchUp(int x, int y) {
      float flippedY = this.screenHeight - y;

      try {
         for(int i = 0; i < this.overlays.size(); ++i) {
            this.overlays.get(i).touchUp(x, flippedY);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   protected final void selectRegion(GameApp game, String name) {
      if(name != null && game != null) {
         this.game = game;
         // Choosing the current name again leaves the computed rectangle untouched.
         if(!this.regionName.equals(name)) {
            // When loadBackground returns null, region and regionName stay as they were, and the
            // sizes below are computed from the old texture.
            if(game.loadBackground(name) != null) {
               this.region = game.loadBackground(name);
               this.regionName = name;
            }

            // The texture is first fitted to the screen height and centred across. Example: a 0.75
            // aspect on a 1080 by 1920 screen gives width 1440 and offsetX -180, so equal strips
            // fall off both sides.
            this.offsetY = 0.0F;
            this.regionHeight = this.screenHeight;
            this.regionWidth = this.screenHeight * this.region.getWidth() / this.region.getHeight();
            this.offsetX = (this.screenWidth - this.regionWidth) / 2.0F;
            // Example: screen 1080 by 1920 with region.getWidth()/region.getHeight() at 0.5 gives width 960, so
            // extra is 240. The width becomes 1080, offsetY becomes -120 and the height becomes 2160.
            if(this.regionWidth < this.screenWidth) {
               float extra = (this.screenWidth / this.regionWidth - 1.0F) * this.regionHeight;
               this.offsetX = 0.0F;
               this.regionWidth = this.screenWidth;
               this.offsetY -= extra / 2.0F;
               this.regionHeight += extra;
            }
         }
      }

   }

   public void drawRegion() {
      // Looked up again by name on every call. The rectangle from selectRegion is in screen pixels
      // and is not multiplied by scale.
      this.region = this.game.loadBackground(this.regionName);
      this.batch.draw(this.region, this.offsetX, this.offsetY, this.regionWidth, this.regionHeight);
   }


   @Override
   public void show() {
   }

   @Override
   public void render(float delta) {
   }

   @Override
   public void resize(int width, int height) {
   }

   @Override
   public void pause() {
   }

   @Override
   public void resume() {
   }

   @Override
   public void hide() {
   }

   @Override
   public void dispose() {
   }

   /**
    * The two-argument forms drop pointer and button, so every finger and mouse button is treated
    * alike.
    */
   public boolean touchDown(int x, int y) {
      return false;
   }

   public boolean touchUp(int x, int y) {
      return false;
   }

   public boolean touchDragged(int x, int y) {
      return false;
   }

   @Override
   public boolean touchDown(int x, int y, int pointer, int button) {
      return this.touchDown(x, y);
   }

   @Override
   public boolean touchUp(int x, int y, int pointer, int button) {
      return this.touchUp(x, y);
   }

   @Override
   public boolean touchDragged(int x, int y, int pointer) {
      return this.touchDragged(x, y);
   }

   @Override
   public boolean keyDown(int keycode) {
      return false;
   }

   @Override
   public boolean keyUp(int keycode) {
      return false;
   }

   @Override
   public boolean keyTyped(char character) {
      return false;
   }

   @Override
   public boolean mouseMoved(int x, int y) {
      return false;
   }

   @Override
   public boolean scrolled(float amountX, float amountY) {
      return false;
   }
}
