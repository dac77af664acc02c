/*
 * Base screen bound to the app's shared Game session. show and init prepare the batch, the
 * viewport and input routing, and init also takes the app's assets, atlas and font and derives the
 * centre point. Each frame draws the background, then the overlays, then the dialog stack, so
 * dialogs end up on top. Touches go to the top dialog when one is open and to the overlays
 * otherwise.
 */
package com.solvilix.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;

public class GameScreen extends SceneManager {
   protected float centerX;
   protected float centerY;
   
   protected final Game session;
   
   protected GameScreen(GameApp game) {
      this.game = game;
      this.session = game.state;
   }
	
   @Override
   public void show() {
      this.setupScreen();
   }

   /**
    * The batch is created once and reused; every setup resets the design width to 480 and drops
    * all overlays.
    */
   private void setupScreen() {
      if(this.batch == null) {
         this.batch = new ShaderBatch();
      }

      // Null restores SpriteBatch's default shader, undoing any program a ShaderBatch helper left
      // set.
      this.batch.setShader(null);
      this.updateViewport(480.0F);
      this.overlays.clear();
      // Makes this screen the receiver of libGDX input, so its touch methods run.
      Gdx.input.setInputProcessor(this);
   }

   public final void init(GameApp game) {
      this.setupScreen();
      this.assets = game.assets;
      this.atlas = game.atlas;
      this.font = this.assets.get(GameApp.localize("1.fnt"));
      // Linear filtering keeps the font smooth when its glyphs are scaled.
      this.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      // Worked example: a 960 by 1600 screen gives scale 2 and designHeight 800, so centerX is 240
      // and centerY 400.
      this.centerX = this.designWidth / 2.0F;
      this.centerY = this.designHeight / 2.0F;
   }

   @Override
   public void render(float delta) {
      Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
      this.batch.begin();
      this.drawRegion();
      this.renderOverlays(delta);
      this.renderScreens(delta);
      this.batch.end();
   }

   @Override
   public void hide() {
      this.overlays.clear();
   }

   @Override
   public final boolean touchDown(int screenX, int screenY) {
      boolean touched;
      // Returns true only when a dialog took the touch. Overlays see it only when no dialog is
      // open, and their result is reported as false.
      if(this.screenTouchDown(screenX, screenY)) {
         touched = true;
      } else {
         this.overlayTouchDown(screenX, screenY);
         touched = false;
      }

      return touched;
   }

   @Override
   public final boolean touchUp(int screenX, int screenY) {
      boolean touched;
      if(this.screenTouchUp(screenX, screenY)) {
         touched = true;
      } else {
         this.overlayTouchUp(screenX, screenY);
         touched = false;
      }

      return touched;
   }

   @Override
   public final boolean touchDragged(int screenX, int screenY) {
      boolean touched;
      if(this.screenTouchDragged(screenX, screenY)) {
         touched = true;
      } else {
         this.overlayTouchDragged(screenX, screenY);
         touched = false;
      }

      return touched;
   }
}
