package com.solvilix.editor;

import com.badlogic.gdx.graphics.g2d.m;
import com.solvilix.board.PowerUp;
import com.solvilix.screen.SceneManager;

public abstract class BoardSprites extends SceneManager {
	m wallSprite;
	public m rainbowSprite;
	m chain1Sprite;
	m chain2Sprite;
	m lianaSprite;
	public m stoneSprite;
	m hintSprite;
	m selectedThingSprite;
	m graySprite;
	m imageSprite;
	m candySprite;
	public m pearlAreaSprite;
	m backSprite;
	m messageBackSprite;
	m pointerSprite;
	m pointerLeftSprite;
	m pointerRightSprite;
	m scoreLineSprite;
	m scorePanelSprite;
	m littleStarSprite;
	m splashSprite;
	m scoreLineCopy;
	protected m topSprite;
	protected m bottomSprite;
	m countersSprite;
	m selectionSprite;
	m starPointerSprite;
	m clockSprite;
	m coinSprite;

	public m[] crystalSprites = new m[6];
	public m[] bombSprites = new m[6];
	public m[] iceSprites = new m[4];
	public m[] boxSprites = new m[4];
	m[] rainbowFrames = new m[24];
	m[] thingSprites = new m[5];

	/**
	 * Every lookup goes through atlas, so it must be loaded before this runs. A repeated call
	 * replaces each field and slot with a fresh lookup.
	 */
	final void loadSprites() {
		crystalSprites[0] = atlas.a("elements/crystal0");
		crystalSprites[1] = atlas.a("elements/crystal1");
		crystalSprites[2] = atlas.a("elements/crystal2");
		crystalSprites[3] = atlas.a("elements/crystal3");
		crystalSprites[4] = atlas.a("elements/crystal4");
		crystalSprites[5] = atlas.a("elements/crystal5");

		bombSprites[0] = atlas.a("elements/bomb0");
		bombSprites[1] = atlas.a("elements/bomb1");
		bombSprites[2] = atlas.a("elements/bomb2");
		bombSprites[3] = atlas.a("elements/bomb3");
		bombSprites[4] = atlas.a("elements/bomb4");
		bombSprites[5] = atlas.a("elements/bomb5");

		wallSprite = atlas.a("elements/wall");

		rainbowSprite = atlas.a("elements/rainbow");

		iceSprites[0] = atlas.a("elements/ice0");
		iceSprites[1] = atlas.a("elements/ice1");
		iceSprites[2] = atlas.a("elements/ice2");
		iceSprites[3] = atlas.a("elements/ice3");

		chain1Sprite = atlas.a("elements/chain1");
		chain2Sprite = atlas.a("elements/chain2");

		// The first box has no numeric suffix. Slot 0 reads "elements/box" and slot k reads
		// "elements/box" + (k + 1), so slot 3 reads "elements/box4".
		boxSprites[0] = atlas.a("elements/box");
		boxSprites[1] = atlas.a("elements/box2");
		boxSprites[2] = atlas.a("elements/box3");
		boxSprites[3] = atlas.a("elements/box4");

		lianaSprite = atlas.a("elements/liana_full");

		stoneSprite = atlas.a("elements/stone");

		hintSprite = atlas.a("elements/hint");

		// frame numbers are zero-padded to two digits
		String path;
		// The bound of 24 must match the length of rainbowFrames, or the last writes overflow or
		// slots stay null.
		for (int i = 0; i < 24; i++) {
			if (i < 10) path = "elements/rainbow0";
			else path = "elements/rainbow";
			// For example, i = 3 yields "elements/rainbow03" and i = 17 yields
			// "elements/rainbow17".
			rainbowFrames[i] = atlas.a(path + i);
		}

		// Slots are keyed by PowerUp ordinal, so reordering PowerUp moves these sprites to other
		// slots. The array of five limits those ordinals to 0..4.
		thingSprites[PowerUp.Sword.ordinal()] = atlas.a("windows/things/t1_little");
		thingSprites[PowerUp.LineSplash.ordinal()] = atlas.a("windows/things/t2_little");
		thingSprites[PowerUp.Rainbow.ordinal()] = atlas.a("windows/things/t3_little");
		thingSprites[PowerUp.Shuffle.ordinal()] = atlas.a("windows/things/t4_little");
		// Slot 4 is written by literal index, so a PowerUp with ordinal 4 would share it, and
		// whichever line runs last wins.
		thingSprites[4] = atlas.a("windows/things/t5_little");

		selectedThingSprite = atlas.a("elements/selected_thing");

		graySprite = atlas.a("elements/gray");

		imageSprite = atlas.a("elements/image");

		candySprite = atlas.a("elements/candy");

		pearlAreaSprite = atlas.a("elements/pearl_area");

		backSprite = atlas.a("elements/back");

		messageBackSprite = atlas.a("elements/messageBack");

		pointerSprite = atlas.a("elements/pointer");
		pointerLeftSprite = atlas.a("elements/pointer_left");
		pointerRightSprite = atlas.a("elements/pointer_right");
		pointerSprite = atlas.a("elements/pointer");

		scoreLineSprite = atlas.a("elements/score_line");

		scorePanelSprite = atlas.a("elements/score_panel");

		littleStarSprite = atlas.a("elements/little_star");

		splashSprite = atlas.a("elements/splash");

		// This copy is built from scoreLineSprite, so it must stay after that sprite is loaded.
		scoreLineCopy = new m(scoreLineSprite);

		topSprite = atlas.a("elements/top");
		bottomSprite = atlas.a("elements/bottom");

		countersSprite = atlas.a("elements/counters");

		selectionSprite = atlas.a("elements/selection");

		starPointerSprite = atlas.a("elements/star_pointer");

		clockSprite = atlas.a("elements/clock");
		coinSprite = atlas.a("elements/coin");
	}
}
