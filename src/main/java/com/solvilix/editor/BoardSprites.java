/*
 * Looks up the board, panel and power-up images by name in the inherited atlas and keeps them in
 * fields and fixed-size arrays that subclasses and other classes in this package can draw from.
 * loadSprites does every lookup in one pass, so the atlas must be ready before it runs, and each
 * field stays null until then.
 */
package com.solvilix.editor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvilix.board.PowerUp;
import com.solvilix.screen.SceneManager;

public abstract class BoardSprites extends SceneManager {
	TextureRegion wallSprite;
	public TextureRegion rainbowSprite;
	TextureRegion chain1Sprite;
	TextureRegion chain2Sprite;
	TextureRegion lianaSprite;
	public TextureRegion stoneSprite;
	TextureRegion hintSprite;
	TextureRegion selectedThingSprite;
	TextureRegion graySprite;
	TextureRegion imageSprite;
	TextureRegion candySprite;
	public TextureRegion pearlAreaSprite;
	TextureRegion backSprite;
	TextureRegion messageBackSprite;
	TextureRegion pointerSprite;
	TextureRegion pointerLeftSprite;
	TextureRegion pointerRightSprite;
	TextureRegion scoreLineSprite;
	TextureRegion scorePanelSprite;
	TextureRegion littleStarSprite;
	TextureRegion splashSprite;
	/**
	 * A separate region with the same bounds as scoreLineSprite, so its bounds can be changed
	 * without altering the original.
	 */
	TextureRegion scoreLineCopy;
	protected TextureRegion topSprite;
	protected TextureRegion bottomSprite;
	TextureRegion countersSprite;
	TextureRegion selectionSprite;
	TextureRegion starPointerSprite;
	TextureRegion clockSprite;
	TextureRegion coinSprite;

	/**
	 * Six variants each, indexes 0 to 5 matching the atlas names crystal0 to crystal5 and bomb0 to
	 * bomb5.
	 */
	public TextureRegion[] crystalSprites = new TextureRegion[6];
	public TextureRegion[] bombSprites = new TextureRegion[6];
	public TextureRegion[] iceSprites = new TextureRegion[4];
	/**
	 * Box index 0 comes from the unnumbered name box, and indexes 1 to 3 from box2 to box4.
	 */
	public TextureRegion[] boxSprites = new TextureRegion[4];
	TextureRegion[] rainbowFrames = new TextureRegion[24];
	/**
	 * Five slots: four keyed by PowerUp ordinal and the last by the literal index 4.
	 */
	TextureRegion[] thingSprites = new TextureRegion[5];

	/**
	 * Assigns every single-image field here and each slot of the crystal, bomb, ice, box and
	 * rainbow-frame arrays; calling it again repeats the lookups and makes scoreLineCopy a fresh
	 * region.
	 */
	final void loadSprites() {
		crystalSprites[0] = atlas.findRegion("elements/crystal0");
		crystalSprites[1] = atlas.findRegion("elements/crystal1");
		crystalSprites[2] = atlas.findRegion("elements/crystal2");
		crystalSprites[3] = atlas.findRegion("elements/crystal3");
		crystalSprites[4] = atlas.findRegion("elements/crystal4");
		crystalSprites[5] = atlas.findRegion("elements/crystal5");

		bombSprites[0] = atlas.findRegion("elements/bomb0");
		bombSprites[1] = atlas.findRegion("elements/bomb1");
		bombSprites[2] = atlas.findRegion("elements/bomb2");
		bombSprites[3] = atlas.findRegion("elements/bomb3");
		bombSprites[4] = atlas.findRegion("elements/bomb4");
		bombSprites[5] = atlas.findRegion("elements/bomb5");

		wallSprite = atlas.findRegion("elements/wall");

		rainbowSprite = atlas.findRegion("elements/rainbow");

		iceSprites[0] = atlas.findRegion("elements/ice0");
		iceSprites[1] = atlas.findRegion("elements/ice1");
		iceSprites[2] = atlas.findRegion("elements/ice2");
		iceSprites[3] = atlas.findRegion("elements/ice3");

		chain1Sprite = atlas.findRegion("elements/chain1");
		chain2Sprite = atlas.findRegion("elements/chain2");

		boxSprites[0] = atlas.findRegion("elements/box");
		boxSprites[1] = atlas.findRegion("elements/box2");
		boxSprites[2] = atlas.findRegion("elements/box3");
		boxSprites[3] = atlas.findRegion("elements/box4");

		lianaSprite = atlas.findRegion("elements/liana_full");

		stoneSprite = atlas.findRegion("elements/stone");

		hintSprite = atlas.findRegion("elements/hint");

		// frame numbers are zero-padded to two digits
		String path;
		// For example i = 7 builds elements/rainbow07 and i = 15 builds elements/rainbow15; the
		// bound of 24 must match the array length.
		for (int i = 0; i < 24; i++) {
			if (i < 10) path = "elements/rainbow0";
			else path = "elements/rainbow";
			rainbowFrames[i] = atlas.findRegion(path + i);
		}

		// Each index is a PowerUp ordinal, so all four must be below 5 to fit the array, and
		// reordering the enum changes which slot each image lands in.
		thingSprites[PowerUp.Sword.ordinal()] = atlas.findRegion("windows/things/t1_little");
		thingSprites[PowerUp.LineSplash.ordinal()] = atlas.findRegion("windows/things/t2_little");
		thingSprites[PowerUp.Rainbow.ordinal()] = atlas.findRegion("windows/things/t3_little");
		thingSprites[PowerUp.Shuffle.ordinal()] = atlas.findRegion("windows/things/t4_little");
		// Written after the ordinal-keyed slots, so this image is what slot 4 holds once the
		// method ends.
		thingSprites[4] = atlas.findRegion("windows/things/t5_little");

		selectedThingSprite = atlas.findRegion("elements/selected_thing");

		graySprite = atlas.findRegion("elements/gray");

		imageSprite = atlas.findRegion("elements/image");

		candySprite = atlas.findRegion("elements/candy");

		pearlAreaSprite = atlas.findRegion("elements/pearl_area");

		backSprite = atlas.findRegion("elements/back");

		messageBackSprite = atlas.findRegion("elements/messageBack");

		pointerSprite = atlas.findRegion("elements/pointer");
		pointerLeftSprite = atlas.findRegion("elements/pointer_left");
		pointerRightSprite = atlas.findRegion("elements/pointer_right");

		scoreLineSprite = atlas.findRegion("elements/score_line");

		scorePanelSprite = atlas.findRegion("elements/score_panel");

		littleStarSprite = atlas.findRegion("elements/little_star");

		splashSprite = atlas.findRegion("elements/splash");

		// Built from the region found just above, so it has to stay after that assignment.
		scoreLineCopy = new TextureRegion(scoreLineSprite);

		topSprite = atlas.findRegion("elements/top");
		bottomSprite = atlas.findRegion("elements/bottom");

		countersSprite = atlas.findRegion("elements/counters");

		selectionSprite = atlas.findRegion("elements/selection");

		starPointerSprite = atlas.findRegion("elements/star_pointer");

		clockSprite = atlas.findRegion("elements/clock");
		coinSprite = atlas.findRegion("elements/coin");
	}
}
