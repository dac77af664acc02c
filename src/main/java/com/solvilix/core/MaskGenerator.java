package com.solvilix.core;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ByteArray;
import com.badlogic.gdx.utils.StreamUtils;
import com.solvilix.game.GameApp;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

/**
 * Desktop tool. For each of eight masks it combines part images into one 256x256 image whose pixel
 * value marks the part. It writes that image as PNG, then stores a processed copy under
 * collections.
 */
public final class MaskGenerator {

    /**
     * Part count per mask. For example, mask 0 has parts 1 to 7.
     */
    private final static int[] partCounts = new int[]{7,6,9,9,10,8,8,13};
    private final GameApp game;

    public MaskGenerator(GameApp game){
        this.game = game;
    }

    public void generateMasks(){
        for (int mask = 0; mask < partCounts.length; mask++){
            Pixmap targetImage = new Pixmap(256, 256, Pixmap.Format.RGBA8888);
            targetImage.b_3 = 0;
            targetImage.a();
            Pixmap.a(Pixmap.a.a);

            for(int part = 0; part < partCounts[mask]; part++){
                // Part index p is ORed in as value p + 1, so part 0 gives 1 and part 6 gives 7.
                drawPart(targetImage, mask, part, part + 1);
            }
            try{
                // Part -1 reads file parts-NN-00 and ORs it in as 128. Any exception from it is
                // ignored.
                drawPart(targetImage, mask, -1, 128);
            } catch (Exception ignored) {}

            for (int y = 0; y < 256; y++) {
                for(int x = 0; x < 256; x++){
                    int color = targetImage.a(x,y);
                    // Pixels holding exactly 128, covered only by that overlay, become 255. Pixels
                    // combining 128 with a part value keep both.
                    if (color == 128) color = 255;
                    targetImage.a(x, y, color);
                }
            }

            PixmapIO.PNG pngWriter = new PixmapIO.PNG();

            try {
                // File names are one-based, so mask 0 writes mask01.png.
                String outputPath = String.format(Locale.US, "../../desktop/clean-mask/mask%02d.png", mask + 1);
                String target2 = String.format(Locale.US, "collections/mask%02d.png", mask + 1);

                FileHandle file = new FileHandle(outputPath);
                OutputStream os = file.o();
                try {
                    DeflaterOutputStream deflaterOutput = new DeflaterOutputStream(pngWriter.b, pngWriter.c);
                    DataOutputStream dataOutput = new DataOutputStream(os);
                    // The PNG signature comes first, then the IHDR, IDAT and IEND chunks in that
                    // order.
                    dataOutput.write(PixmapIO.PNG.a);

                    // IHDR chunk: size, 8 bits per channel, RGBA colour type
                    pngWriter.b.writeInt(1229472850);
                    pngWriter.b.writeInt(targetImage.a_4.b);
                    pngWriter.b.writeInt(targetImage.a_4.c);
                    pngWriter.b.writeByte(8);
                    pngWriter.b.writeByte(6);
                    pngWriter.b.writeByte(0);
                    pngWriter.b.writeByte(0);
                    pngWriter.b.writeByte(0);
                    pngWriter.b.a(dataOutput);

                    // IDAT chunk
                    pngWriter.b.writeInt(1229209940);
                    pngWriter.c.reset();
                    // Four bytes per pixel, so 256 * 4 = 1024 bytes per row.
                    int lineLength = targetImage.a_4.b * 4;
                    byte[] currentLine;
                    byte[] lineOut;
                    byte[] previousLine;
                    // Row buffers are reused across images. New arrays start zeroed, and on reuse
                    // only the length used by the previous image needs clearing.
                    if (pngWriter.d == null) {
                        lineOut = (pngWriter.d = new ByteArray(lineLength)).a;
                        currentLine = (pngWriter.e = new ByteArray(lineLength)).a;
                        previousLine = (pngWriter.f = new ByteArray(lineLength)).a;
                    } else {
                        lineOut = pngWriter.d.a(lineLength);
                        currentLine = pngWriter.e.a(lineLength);
                        previousLine = pngWriter.f.a(lineLength);
                        int lastLength = pngWriter.h;
                        for (int n = 0; n < lastLength; n++) {
                            previousLine[n] = 0;
                        }
                    }
                    // Remembered so the next image clears exactly this many bytes of previousLine.
                    pngWriter.h = lineLength;
                    ByteBuffer pixels = targetImage.f();
                    // Restored after the loop, so the buffer position is unchanged for later
                    // users.
                    int oldPosition = pixels.position();
                    boolean isRgba8888 = targetImage.g() == Pixmap.Format.RGBA8888;
                    int row = 0;
                    int height = targetImage.a_4.c;
                    while (row < height) {
                        int y;
                        // Rows go bottom-up when the writer's flip flag is set.
                        if (pngWriter.g) {
                            y = height - row - 1;
                        } else {
                            y = row;
                        }
                        if (isRgba8888) {
                            ((Buffer) pixels).position(y * lineLength);
                            pixels.get(currentLine, 0, lineLength);
                        } else {
                            int index = 0;
                            for (int x = 0; x < targetImage.a_4.b; x++) {
                                int pixel = targetImage.a(x, y);
                                currentLine[index++] = (byte) (pixel >> 24 & 0xff);
                                currentLine[index++] = (byte) (pixel >> 16 & 0xff);
                                currentLine[index++] = (byte) (pixel >> 8 & 0xff);
                                currentLine[index++] = (byte) (pixel & 0xff);
                            }
                        }
                        // The first pixel has no left neighbour, so Paeth reduces to subtracting
                        // the byte above. For the first row that byte is 0.
                        lineOut[0] = (byte) (currentLine[0] - previousLine[0]);
                        lineOut[1] = (byte) (currentLine[1] - previousLine[1]);
                        lineOut[2] = (byte) (currentLine[2] - previousLine[2]);
                        lineOut[3] = (byte) (currentLine[3] - previousLine[3]);
                        // Paeth filter for the remaining bytes of the line
                        for (int n = 4; n < lineLength; n++) {
                            int left = currentLine[n - 4] & 0xff;
                            int up = previousLine[n] & 0xff;
                            int upLeft = previousLine[n - 4] & 0xff;
                            int estimate = left + up - upLeft;
                            int leftDistance = estimate - left;
                            if (leftDistance < 0) {
                                leftDistance = -leftDistance;
                            }
                            int upDistance = estimate - up;
                            if (upDistance < 0) {
                                upDistance = -upDistance;
                            }
                            int upLeftDistance = estimate - upLeft;
                            if (upLeftDistance < 0) {
                                upLeftDistance = -upLeftDistance;
                            }
                            int predictor = left;
                            // Ties prefer left, then up, then upper left.
                            if (leftDistance > upDistance || leftDistance > upLeftDistance) {
                                if (upDistance <= upLeftDistance) {
                                    predictor = up;
                                } else {
                                    predictor = upLeft;
                                }
                            }
                            lineOut[n] = (byte) (currentLine[n] - predictor);
                        }
                        // Filter type byte 4 (Paeth) precedes each row's filtered data.
                        deflaterOutput.write(4);
                        deflaterOutput.write(lineOut, 0, lineLength);
                        row++;
                        // Swapped so the row just filtered becomes the previous row for the next
                        // one.
                        byte[] swap = currentLine;
                        currentLine = previousLine;
                        previousLine = swap;
                    }
                    ((Buffer) pixels).position(oldPosition);
                    deflaterOutput.finish();
                    pngWriter.b.a(dataOutput);

                    // IEND chunk
                    pngWriter.b.writeInt(1229278788);
                    pngWriter.b.a(dataOutput);
                    os.flush();
                } finally {
                    StreamUtils.a(os);
                }

                // Reads back the file just written, passes it through the loader's decompress, and
                // writes the result to collections.
                FileHandle sourceZipped = new FileHandle(outputPath);
                byte[] sourceClean = sourceZipped.n();

                FileHandle targetClean = new FileHandle(target2);
                targetClean.a(game.loader.decompress(sourceClean));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void drawPart(Pixmap targetImage, int mask, int part, int color){
        // Mask and part are one-based in names, so mask 0, part 2 gives parts-01-03.png.
        String sourceFile = String.format(Locale.US, "../../desktop/collection-masks/parts-%02d-%02d.png", mask + 1, part + 1);

        FileHandle sourceImage  = new FileHandle(sourceFile);

        Pixmap source = new Pixmap(sourceImage);

        for (int y = 0; y < 256; y++) {
            for(int x = 0; x < 256; x++) {
                boolean expand =
                        ((x >= 0) && ((source.a(x + 0, y) & 0xff) == 0)) ||
                                ((x < 256) && ((source.a(x + 0, y) & 0xff) == 0)) ||
                                ((y >= 0) && ((source.a(x, y + 0) & 0xff) == 0)) ||
                                ((y < 256) && ((source.a(x, y + 0) & 0xff) == 0));
                if (!expand) {
                    // Source rows are flipped vertically, so y 0 goes to row 255.
                    targetImage.a(x, 256 - y - 1, targetImage.a(x, 256 - y - 1) | color);
                }
            }
        }
    }
}
