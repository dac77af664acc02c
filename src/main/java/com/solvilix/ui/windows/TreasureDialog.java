/*
 * Shows one collection from the session's book: its progress text, an animated tile view and,
 * while it is not full, a row for buying one piece with dust. A purchase goes through the book's
 * collection list and dust balance, refreshes the view and the progress label, and reports the new
 * filled count to the controller. When the last piece fills the collection, the whole buy row is
 * removed. A failed purchase opens NotEnoughDustWindow, and OK closes the dialog.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.view.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.ui.Widget;
import com.solvilix.game.GameApp;
import com.solvilix.board.Collection;
import com.solvilix.board.Collections;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.CollectionScreen;
import com.solvilix.b.effects.TileAnimation;

public final class TreasureDialog extends Dialog {

    /**
     * This is the same collection object the buy handler changes through the book's list, so its
     * isFull() result shows each purchase.
     */
    final Collection collection;
    final TileAnimation collectionView;

    /**
     * Holds the six widgets of the buy row, the label, button, price back, caption, price and dust
     * icon, so they can all be removed together once the collection is full.
     */
    Widget[] elements = new Widget[6];
    TextLabel countLabel;
    GameApp app;

    /**
     * index selects the collection in the session's book. The host must be a BoardScreen or a
     * CollectionScreen so that app is set before it is used below.
     */
    public TreasureDialog(SceneManager screen, int index) {
        super(screen);

        // The exact class is compared with ==, so a subclass of either screen leaves app unset.
        if (screen.getClass() == BoardScreen.class) {
            app = ((BoardScreen) context).app;
        }
        if (screen.getClass() == CollectionScreen.class) {
            app = ((CollectionScreen) context).app;
        }

        float x = width / 2;
        float y = height / 2;

        addDimmer();

        addChild(new NinePatchPanel(screen, "windows/collections/back", x, y, 620));
        addChild(new ImageWidget(screen, "windows/collections/border", x, y + 110, 240, 331));
        // The progress text is read before collectionView is built and before the collection field
        // is assigned.
        String text = app.state.collections.getCollection(index).progressText();
        addChild(countLabel = new TextLabel(screen, text, new Color(0x00E7DDFF), x, y + 190 + 35, 50, Align.center));
        collectionView = new TileAnimation(this, index, x, y + 70);
        addChild(collectionView);
        collection = app.state.collections.getCollection(index);

        if (!collection.isFull()) {
            // The Other template is formatted with the collection's minCount and maxCount, in that
            // order.
            String otherText = String.format(GameApp.translate("Other"), collection.minCount, collection.maxCount);
            addChild(elements[0] = new TextLabel(screen, otherText, new Color(0x6B3B0FFF), x, y - 100 - 20, 35, Align.center));

            addChild(elements[1] = new BaseButton(screen, "windows/treasure/button", x, y - 200, 220, 50) {
                @Override
                protected final void onClick() {
                    boolean canBuy;
                    // Buy one piece of the collection for dust
                    Collections book = TreasureDialog.this.app.state.collections;
                    // Each guard turns an invalid index, a missing list, an already full
                    // collection or too little dust into canBuy false. For example, with dust 30
                    // and a piece cost of 50 nothing changes.
                    if (index < 0) {
                        canBuy = false;
                    } else if (book.collections == null) {
                        canBuy = false;
                    } else if (book.collections.size() <= index) {
                        canBuy = false;
                    } else {
                        Collection target = book.collections.get(index);
                        if (target.isFull()) {
                            canBuy = false;
                        } else if (book.game.dust < Collections.pieceCost) {
                            canBuy = false;
                        } else {
                            // The slot is filled before the dust is taken. Both happen only after
                            // every guard has passed, so a rejected purchase changes nothing.
                            target.nextSlot();
                            book.game.addDust(-Collections.pieceCost);
                            canBuy = true;
                        }
                    }
                    // The handler separates only success from failure, so any failed guard,
                    // including an invalid index or a full collection, leads to the
                    // not-enough-dust window.
                    if (canBuy) {
                        TreasureDialog.this.collectionView.reset();
                        // Once the purchase fills the collection, all six buy-row widgets are
                        // removed so no further purchase can be tried.
                        if (TreasureDialog.this.collection.isFull()) // collection is full
                        {
                            for(int i=0;i < TreasureDialog.this.elements.length;i++)
                                TreasureDialog.this.removeChild(TreasureDialog.this.elements[i]);
                        }

                        TreasureDialog.this.countLabel.text = TreasureDialog.this.app.state.collections.getCollection(index).progressText();
                        // The controller receives the collection index and the filled count after
                        // the purchase.
                        TreasureDialog.this.app.controller.buyPiece(index, TreasureDialog.this.app.state.collections.getCollection(index).getFilledCount());
                    }
                    else
                    {
                        // open buy dust screen
                        game.pushScreen(new NotEnoughDustWindow(game));
                    }
                }
            });

            addChild(elements[2] = new ImageWidget(screen, "windows/shop/bback", x + 60, y - 200, 60, 28));
            addChild(elements[3] = new TextLabel(screen, GameApp.translate("ElementFor"), new Color(0x173F00FF), x - 35, y - 200 - 2, 30, Align.center));
            // The shown price comes from getPieceCost(), while the purchase deducts
            // Collections.pieceCost.
            addChild(elements[4] = new TextLabel(screen, Integer.toString(app.state.collections.getPieceCost()), new Color(0x56FF00FF), x + 50, y - 200 - 2, 30, Align.center));
            addChild(elements[5] = new ImageWidget(screen, "windows/shop/dust", x + 75, y - 200, 22, 22));
        }

        // The OK button is added whether or not the collection is full, so the dialog can always
        // be closed.
        addChild(new BaseButton(screen, "windows/win/button", x, y - 260, 120, 50) {
            @Override
            protected final void onClick() {
                game.popScreen();
            }
        });

        addChild(new TextLabel(screen, "OK", new Color(0x003D3DFF), x, y - 260 - 2, 35, Align.center));
    }

    @Override
    public final void update(float dt, Boolean visible) {
        this.visible = visible;
        render(dt);
    }
}
