/*
 * Tracks one self-promotion ad's settings and download progress as a GameHandler for load, save
 * and rules events. onRules copies a "selfAds" config block into static cache fields shared by
 * every instance. It then has the game's SelfAds adopt them and request the image and button
 * downloads its style needs. onLoad restores the instance fields from a save and compares them
 * with the cache the same way, so settings from the rules replace saved ones and reset the shown
 * and complete flags. onSave writes the instance fields under the keys onLoad reads.
 */
package com.solvilix.board;

import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.core.DebugLog;
import com.solvilix.core.util.GameUtils;
import com.solvilix.core2.EventType;
import com.solvilix.core2.GameHandler;
import com.solvilix.game.GameApp;

public final class SelfAds extends GameHandler
{
    /**
     * These hold the last settings read from the rules, shared across instances. An empty string
     * or -1 means none has been read yet, and resetIfChanged leaves such a field out of its
     * comparison.
     */
    private static String cachedId = "";
    private static String cachedImage = "";
    private static String cachedButton = "";
    private static String cachedMessage = "";
    private static int cachedStyle = -1;
    public GameApp appState;
    String id = "";
    public String image = "";
    public String button = "";
    private String message = "";
    private int style = 0;
    private boolean shown = false;
    public boolean imageComplete = false;
    public boolean buttonComplete = false;

    /**
     * True for load, save and rules only, the three events whose handlers this class overrides.
     */
    @Override
    public final boolean handles(EventType event)
    {
        boolean handles;
        switch(event)
        {
            case load:
            case save:
            case rules:
                handles = true;
                break;
            default:
                handles = false;
                break;
        }
        return handles;
    }

    @Override
    public final void onRules(JsonValue config)
    {
        // Without a selfAds block, neither the cache nor any download changes.
        JsonValue child = config.get("selfAds");
        if (child != null)
            try
            {
                // JsonValue.getString(name) throws when the key is absent. A missing id, image,
                // button or message is therefore caught below before either storeCache call, and
                // the cache stays as it was.
                String idValue = child.getString("id");
                String imageUrl = child.getString("image");
                String buttonUrl = child.getString("button");
                String messageValue = child.getString("message");
                // This is the key of the language-specific message: "message" followed by the
                // locale suffix.
                String str = "message" + GameApp.getLocaleSuffix();
                // The cached style is the rules' "style"; without one, this handler's own style.
                int styleValue = child.getInt("style", style);
                storeCache(idValue, imageUrl, buttonUrl, messageValue, styleValue);
                // Overwrites the previous call: the cached message becomes the language-specific
                // one when child.has(str) holds, and the plain one otherwise.
                storeCache(idValue, imageUrl, buttonUrl, child.has(str) ? child.getString(str) : messageValue, styleValue);
                // Downloads go through the game's selfAds, which need not be this handler. The selfAds
                // is merged first, so a changed ad clears its complete flags before they are
                // tested.
                if (appState != null && appState.state != null && appState.state.selfAds != null)
                {
                    appState.state.selfAds.resetIfChanged();
                    SelfAds ads = appState.state.selfAds;
                    // The game's SelfAds style picks the downloads: 2 fetches both image and
                    // button, any other non-zero style only the button, and 0 neither. A flag that
                    // is already true skips its file.
                    boolean downloadImage = (!ads.imageComplete && ads.style == 2);
                    if (downloadImage)
                        appState.downloadImage(imageUrl, "ads_image.jpg");
                    // Read again, so the button check uses the game's current ads.
                    ads = appState.state.selfAds;
                    boolean downloadButton = (!ads.buttonComplete && ads.style != 0);
                    if (downloadButton)
                        appState.downloadImage(buttonUrl, "ads_button.png");
                }
            }
            catch (Exception e)
            {
            }
    }

    @Override
    public final void onSave(JsonValue parentNode)
    {
        // The shown field is stored under "ads_showed"; these keys must match the ones onLoad
        // reads.
        GameUtils.addChild(parentNode, "ads_id", new JsonValue(this.id));
        GameUtils.addChild(parentNode, "ads_image", new JsonValue(this.image));
        GameUtils.addChild(parentNode, "ads_button", new JsonValue(this.button));
        GameUtils.addChild(parentNode, "ads_message", new JsonValue(this.message));
        GameUtils.addChild(parentNode, "ads_style", new JsonValue(this.style));
        GameUtils.addChild(parentNode, "ads_showed", new JsonValue(this.shown));
        GameUtils.addChild(parentNode, "imageComplete", new JsonValue(this.imageComplete));
        GameUtils.addChild(parentNode, "buttonComplete", new JsonValue(this.buttonComplete));
    }

    @Override
    public final void onLoad(JsonValue node)
    {
        // Each key is optional, and a missing one keeps the field's current value.
        if (node.has("ads_id"))
            this.id = node.getString("ads_id");
        if (node.has("ads_image"))
            this.image = node.getString("ads_image");
        if (node.has("ads_button"))
            this.button = node.getString("ads_button");
        if (node.has("ads_message"))
            this.message = node.getString("ads_message");
        if (node.has("ads_style"))
            this.style = node.getInt("ads_style");
        if (node.has("ads_showed"))
            this.shown = node.getBoolean("ads_showed");
        if (node.has("imageComplete"))
            this.imageComplete = node.getBoolean("imageComplete");
        if (node.has("buttonComplete"))
            this.buttonComplete = node.getBoolean("buttonComplete");
        // Runs after all fields are read, so a cache already filled by onRules is compared against
        // the saved values, not the defaults.
        this.resetIfChanged();
        DebugLog.write("download info style", Integer.toString(this.style));
        DebugLog.write("download info imageComplete", Boolean.toString(this.imageComplete));
        DebugLog.write("download info buttonComplete", Boolean.toString(this.buttonComplete));
    }

    // Takes over the cached ad settings and clears the progress flags when they differ from the stored ones.
    private void resetIfChanged()
    {
        // A saved id "a" and a cached id "b" count as changed, while a cached id that is still
        // empty never does. Once any one field differs, all five cached values are copied.
        boolean changed = !cachedId.isEmpty() && !cachedId.equals(this.id);
        changed = changed || (!cachedImage.isEmpty() && !cachedImage.equals(this.image));
        changed = changed || (!cachedButton.isEmpty() && !cachedButton.equals(this.button));
        changed = changed || (!cachedMessage.isEmpty() && !cachedMessage.equals(this.message));
        changed = changed || (cachedStyle != -1 && cachedStyle != style);
        if (changed)
        {
            this.id = cachedId;
            this.image = cachedImage;
            this.button = cachedButton;
            this.message = cachedMessage;
            this.style = cachedStyle;
            this.shown = false;
            this.imageComplete = false;
            this.buttonComplete = false;
        }
    }

    /**
     * Static, so the latest call wins for every instance.
     */
    private static void storeCache(String id, String image, String button, String message, int style)
    {
        cachedId = id;
        cachedImage = image;
        cachedButton = button;
        cachedMessage = message;
        cachedStyle = style;
    }
}
