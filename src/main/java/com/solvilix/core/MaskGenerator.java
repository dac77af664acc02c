/*
 * Builds eight 256 by 256 masks from per-part source images, saves each as a PNG, then a
 * loader-transformed copy under collections. Each part's number, counted from 1, is ORed into the
 * low byte of the pixels it covers, with rows flipped; an optional extra layer adds 128. Paths are
 * relative to the working directory.
 */
package com.solvilix.core;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.StreamUtils;
import com.solvilix.game.GameApp;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public final class MaskGenerator {

    /**
     * Parts per mask: mask 0 reads parts-01-01 through parts-01-07 and writes values 1 to 7.
     */
    private final static int[] partCounts = new int[]{7,6,9,9,10,8,8,13};
    private final GameApp game;

    public MaskGenerator(GameApp game){
        this.game = game;
    }

    public void generateMasks(){
        for (int mask = 0; mask < partCounts.length; mask++){
            Pixmap targetImage = new Pixmap(256, 256, Pixmap.Format.RGBA8888);
            targetImage.setColor(0);
            targetImage.fill();
            targetImage.setBlending(Pixmap.Blending.None);

            for(int part = 0; part < partCounts[mask]; part++){
                drawPart(targetImage, mask, part, part + 1);
            }
            try{
                // Part -1 reads parts-NN-00.png with value 128; a missing or unreadable file is
                // skipped.
                drawPart(targetImage, mask, -1, 128);
            } catch (Exception ignored) {}

            for (int y = 0; y < 256; y++) {
                for(int x = 0; x < 256; x++){
                    int color = targetImage.getPixel(x,y);
                    // A pixel covered only by the extra layer holds 128 and becomes 255; one also
                    // covered by part 3 holds 131 and is kept.
                    if (color == 128) color = 255;
                    targetImage.drawPixel(x, y, color);
                }
            }

            PixmapIO.PNG pngWriter = new PixmapIO.PNG();

            try {
                String outputPath = String.format(Locale.US, "../../desktop/clean-mask/mask%02d.png", mask + 1);
                String maskPath = String.format(Locale.US, "collections/mask%02d.png", mask + 1);

                FileHandle file = new FileHandle(outputPath);
                OutputStream os = file.write(false);
                try {
                    pngWriter.write(os, targetImage);
                    os.flush();
                } finally {
                    StreamUtils.closeQuietly(os);
                }

                // Reads back the file just written, passes it through the loader's transform, and
                // writes the result to collections.
                FileHandle written = new FileHandle(outputPath);
                byte[] png = written.readBytes();

                FileHandle maskFile = new FileHandle(maskPath);
                maskFile.writeBytes(game.loader.transform(png), false);

            } catch (IOException e) {
                e.printStackTrace();
            }
            pngWriter.dispose();
            targetImage.dispose();
        }
    }

    private static void drawPart(Pixmap targetImage, int mask, int part, int color){
        String sourceFile = String.format(Locale.US, "../../desktop/collection-masks/parts-%02d-%02d.png", mask + 1, part + 1);

        FileHandle sourceImage  = new FileHandle(sourceFile);

        Pixmap source = new Pixmap(sourceImage);

        for (int y = 0; y < 256; y++) {
            for(int x = 0; x < 256; x++) {
                // With x and y in 0..255 the bounds tests always hold, so expand is true exactly
                // when the source pixel's alpha byte is zero.
                boolean expand =
                        ((x >= 0) && ((source.getPixel(x, y) & 0xff) == 0)) ||
                                ((x < 256) && ((source.getPixel(x, y) & 0xff) == 0)) ||
                                ((y >= 0) && ((source.getPixel(x, y) & 0xff) == 0)) ||
                                ((y < 256) && ((source.getPixel(x, y) & 0xff) == 0));
                if (!expand) {
                    // Source row y lands on row 255 - y; ORing keeps earlier parts, so overlapping
                    // parts 1 and 2 give 3.
                    targetImage.drawPixel(x, 256 - y - 1, targetImage.getPixel(x, 256 - y - 1) | color);
                }
            }
        }
        source.dispose();
    }
}
