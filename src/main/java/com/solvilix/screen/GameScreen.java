package com.solvilix.screen;

import com.badlogic.gdx.f;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.i;
import com.badlogic.gdx.m;
import com.solvilix.game.GameApp;
import com.solvilix.board.GameSession;

public class GameScreen extends SceneManager implements i, m {
   protected float centerX;
   protected float centerY;
   
   protected final GameSession host;
   
   protected GameScreen(GameApp game) {
      this.game = game;
      this.host = game.session;
   }
	
   @Override
   public void a() {
      this.setupScreen();
   }

   /**
    * The batch is created once and reused; every setup resets the design height to 480 and drops
    * all overlays.
    */
   private void setupScreen() {
      if(this.batch == null) {
         this.batch = new ShaderBatch();
      }

      this.batch.a((com.badlogic.gdx.graphics.glutils.m)null);
      this.updateViewport(480.0F);
      this.overlays.clear();
      f.d.a(this);
   }

   public final void init(GameApp game) {
      this.setupScreen();
      this.assets = game.assets;
      this.atlas = game.atlas;
      this.font = (com.badlogic.gdx.graphics.g2d.b)this.assets.a(GameApp.resolvePath("1.fnt"));
      this.font.a().w.b(k.a.Linear, k.a.Linear);
      // Worked example: a 960 by 1600 screen gives scale 2 and designWidth 800, so centerX is 240
      // and centerY 400.
      this.centerX = this.designHeight / 2.0F;
      this.centerY = this.designWidth / 2.0F;
   }

   @Override
   public void a(float delta) {
      // Order sets layering: background region first, then overlays, then dialogs last.
      f.g.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      f.g.glClear(16384);
      this.batch.a();
      this.drawRegion();
      this.renderOverlays(delta);
      this.renderScreens(delta);
      this.batch.b();
   }

   @Override
   public void b() {
      this.overlays.clear();
   }

   /**
    * While any dialog is open it consumes the event and overlays never see it; true means a dialog
    * took it.
    */
   @Override
   public final boolean a(int screenX, int screenY) {
      boolean touched;
      if(this.screenTouchDown(screenX, screenY)) {
         touched = true;
      } else {
         this.overlayTouchDown(screenX, screenY);
         touched = false;
      }

      return touched;
   }

   @Override
   public final boolean b(int screenX, int screenY) {
      boolean slided;
      if(this.screenTouchDragged(screenX, screenY)) {
         slided = true;
      } else {
         this.overlayTouchUp(screenX, screenY);
         slided = false;
      }

      return slided;
   }

   @Override
   public final boolean c(int screenX, int screenY) {
      boolean touched;
      if(this.screenTouchUp(screenX, screenY)) {
         touched = true;
      } else {
         this.overlayTouchDragged(screenX, screenY);
         touched = false;
      }

      return touched;
   }
}
