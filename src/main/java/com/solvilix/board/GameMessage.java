package com.solvilix.board;

/**
 * The GameEvent constants under the name the editor's switch map uses.
 */
public class GameMessage {
   public static final GameEvent mnLevelWin = GameEvent.mnLevelWin;
   public static final GameEvent mnLevelFail = GameEvent.mnLevelFail;
   public static final GameEvent mnHelp = GameEvent.mnHelp;
   public static final GameEvent mnNoMove = GameEvent.mnNoMove;
   public static final GameEvent mnHelpText = GameEvent.mnHelpText;
   public static final GameEvent mnCoverAll = GameEvent.mnCoverAll;
   public static final GameEvent mnEraseCoverXY = GameEvent.mnEraseCoverXY;
   public static final GameEvent mnEraseCoverThing = GameEvent.mnEraseCoverThing;
   public static final GameEvent mnEraseCover = GameEvent.mnEraseCover;
   public static final GameEvent mnMessageBox = GameEvent.mnMessageBox;
   public static final GameEvent mnHelpTextThing = GameEvent.mnHelpTextThing;
   public static final GameEvent mnFinishGame = GameEvent.mnFinishGame;
   public static final GameEvent mnAddScore = GameEvent.mnAddScore;
   public static final GameEvent mnCloseWindows = GameEvent.mnCloseWindows;
   public static final GameEvent mnCrystalDestroyed = GameEvent.mnCrystalDestroyed;
   public static final GameEvent mnHLine = GameEvent.mnHLine;
   public static final GameEvent mnVLine = GameEvent.mnVLine;
   public static final GameEvent mnBomb = GameEvent.mnBomb;
   public static final GameEvent mnBigBomb = GameEvent.mnBigBomb;
   public static final GameEvent mnDropStone = GameEvent.mnDropStone;
   public static final GameEvent mnAttack = GameEvent.mnAttack;
   public static final GameEvent mnGift = GameEvent.mnGift;
   public static final GameEvent mnDropCrystal = GameEvent.mnDropCrystal;
   public static final GameEvent mnUpdateCoins = GameEvent.mnUpdateCoins;
   public static final GameEvent mnAchieveUpdate = GameEvent.mnAchieveUpdate;
   public static final GameEvent mnAchieveComplete = GameEvent.mnAchieveComplete;
   public static final GameEvent mnEnlargeLiana = GameEvent.mnEnlargeLiana;
   public static final GameEvent mnDropBox = GameEvent.mnDropBox;
   public static final GameEvent mnDropIce = GameEvent.mnDropIce;
   public static final GameEvent mnDropLiana = GameEvent.mnDropLiana;
   public static final GameEvent mnDropChain = GameEvent.mnDropChain;
   public static final GameEvent mnContinue = GameEvent.mnContinue;
   public static final GameEvent mnWow = GameEvent.mnWow;
   public static final GameEvent mnLevelAction = GameEvent.mnLevelAction;
   public static final GameEvent mnOfferLike = GameEvent.mnOfferLike;
   public static final GameEvent mnFindTreasure = GameEvent.mnFindTreasure;
   public static final GameEvent mnDropPearl = GameEvent.mnDropPearl;
   public static final GameEvent mnNightEffect = GameEvent.mnNightEffect;
   public static final GameEvent mnGetCandy = GameEvent.mnGetCandy;
   public static final GameEvent mnOpenNight = GameEvent.mnOpenNight;
   public static final GameEvent mnBee = GameEvent.mnBee;
   public static final GameEvent mnFoundPiece = GameEvent.mnFoundPiece;
   public static final GameEvent mnUpdateDust = GameEvent.mnUpdateDust;
   public static final GameEvent mnEmphasize = GameEvent.mnEmphasize;
   public static final GameEvent mnRealBuy = GameEvent.mnRealBuy;

   public static GameEvent[] values() {
      return GameEvent.values();
   }

   GameMessage() {
   }
}
