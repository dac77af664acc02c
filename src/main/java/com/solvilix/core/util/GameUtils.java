/*
 * Collects static helpers used across the game. It builds libGDX JsonValue trees by hand,
 * zlib-compresses strings, sends an HTTP form POST and hands the response body to a callback,
 * checks for files in external storage, and makes random choices that are weighted or uniform. The
 * JSON helpers and the weighted pick are used together by WeightedJson.
 */
package com.solvilix.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.JsonValue;
import com.solvilix.core.AssetLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;

public final class GameUtils {
   // Prepends the child to the parent's child list under the given name.
   public static void addChild(JsonValue parent, String name, JsonValue child) {
      child.name = name;
      if (parent.child == null) {
         parent.child = child;
      } else {
         // New children go in front, so iterating the parent returns them in the reverse of the
         // order they were added.
         child.next = parent.child;
         parent.child = child;
      }

   }

   public static void addChild(JsonValue parent, String name, int value) {
      addChild(parent, name, new JsonValue(value));
   }

   public static void addChild(JsonValue parent, String name, boolean value) {
      addChild(parent, name, new JsonValue(value));
   }

   public static void addChild(JsonValue parent, String name, long value) {
      addChild(parent, name, new JsonValue(value));
   }

   public static void addChild(JsonValue parent, String name, String value) {
      // A null string adds nothing.
      if (value != null) {
         addChild(parent, name, new JsonValue(value));
      }

   }

   /**
    * Null or empty input gives an empty array node. Otherwise the elements are linked in order
    * through next.
    */
   public static JsonValue fromIntArray(int[] values) {
      JsonValue array = new JsonValue(JsonValue.ValueType.array);
      if (values != null && values.length != 0) {
         JsonValue current = new JsonValue(values[0]);
         array.child = current;

         for(int i = 1; i < values.length; ++i) {
            current.next = new JsonValue(values[i]);
            current = current.next;
         }
      }

      return array;
   }

   public static byte[] deflate(String text) {
      // Encoded with the platform default charset.
      byte[] input = text.getBytes();
      // The first buffer has the length of the input; the loop below grows it if the output needs
      // more room.
      byte[] output = new byte[input.length];
      Deflater deflater = new Deflater();
      deflater.setInput(input);
      deflater.finish();
      int length = deflater.deflate(output);
      // Input that does not compress needs more room than its own length: grow until finished.
      while(!deflater.finished()) {
         // A 100-byte buffer grows to 264 bytes, then to 592, and so on, keeping the bytes already
         // written.
         output = Arrays.copyOf(output, output.length * 2 + 64);
         length += deflater.deflate(output, length, output.length - length);
      }
      deflater.end();
      // The result is trimmed to the number of bytes actually produced.
      return Arrays.copyOfRange(output, 0, length);
   }

   /**
    * Sends params as a URL-encoded POST body. The callback is reached only for a 200 response, and
    * only when callback is not null. logger is optional and records each step.
    */
   public static void postForm(String url, Map<String, String> params, final GameUtils.DataCallback callback, final AssetLoader logger) {
      if (logger != null) {
         logger.log("saveHttp new Request");
      }

      Net.HttpRequest request = new Net.HttpRequest("POST");
      if (logger != null) {
         logger.log("saveHttp set URL");
      }

      request.setUrl(url);
      if (logger != null) {
         logger.log("saveHttp set header");
      }

      // The User-Agent header is sent empty.
      request.setHeader("User-Agent", "");
      request.setHeader("Content-Type", "application/x-www-form-urlencoded");
      if (logger != null) {
         logger.log("saveHttp set parameters");
      }

      request.setContent(HttpParametersUtils.convertHttpParameters(params));
      Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
         @Override
         public final void handleHttpResponse(Net.HttpResponse response) {
            if (response.getStatus().getStatusCode() == HttpStatus.SC_OK) {
               if (logger != null) {
                  logger.log("saveHttp status code 200");
               }

               if (callback != null) {
                  String contentLength = response.getHeader("Content-Length");
                  // Without a Content-Length header, the whole body goes to the callback at once,
                  // inside the listener rather than posted to the application thread.
                  if (contentLength == null) {
                     callback.onData(response.getResult());
                  } else {
                     if (logger != null) {
                        logger.log("http load: Content-Length: " + (contentLength == null ? "null" : contentLength));
                     }

                     final int length;
                     try {
                        // An unparsable length is logged, and the response is dropped without a
                        // callback.
                        length = Integer.parseInt(contentLength.trim());
                     } catch (NumberFormatException e) {
                        if (logger != null) {
                           logger.log(e.toString());
                        }

                        return;
                     }

                     if (length < 0) {
                        if (logger != null) {
                           logger.log("http load: invalid Content-Length");
                        }

                        return;
                     }

                     InputStream stream = response.getResultAsStream();
                     ByteArrayOutputStream body = new ByteArrayOutputStream();
                     // Reads in 1024-byte chunks; offset counts the bytes accepted so far.
                     byte[] buffer = new byte[1024];
                     int offset = 0;

                     try {
                        while(true) {
                           int read;
                           if ((read = stream.read(buffer, 0, 1024)) == -1) {
                              // The end of the stream ends the handler. If fewer bytes than the
                              // declared length arrived, the callback is never called.
                              return;
                           }

                           // A chunk that would pass the declared length drops the whole response.
                           // With a length of 1500, a first read of 1024 is kept, but a second
                           // read of 600 exceeds the remaining 476.
                           if (read > length - offset) {
                              if (logger != null) {
                                 logger.log("http load: body exceeds Content-Length");
                              }

                              return;
                           }

                           body.write(buffer, 0, read);
                           offset += read;
                           if (logger != null) {
                              logger.log("http load: read: " + read);
                           }

                           // Hands the data over on the application thread once everything has arrived.
                           if (offset == length) {
                              // The loop keeps reading after this hand-off, and any further byte
                              // trips the length check above.
                              final byte[] data = body.toByteArray();
                              Gdx.app.postRunnable(new Runnable() {
                                 @Override
                                 public final void run() {
                                    callback.onData(data);
                                 }
                              });
                           }
                        }
                     } catch (IOException e) {
                        // Read errors are only logged; the callback is not told.
                        if (logger != null) {
                           logger.log(e.toString());
                        }
                     }
                  }
               }
            } else if (logger != null) {
               // Other status codes are only logged, and no callback is made.
               logger.log("saveHttp status code " + response.getStatus().getStatusCode());
            }

         }

         @Override
         public final void failed(Throwable error) {
            if (logger != null) {
               logger.log("saveHttp failed");
            }

            if (logger != null) {
               logger.log("saveHttp " + error.getMessage());
            }

         }

         @Override
         public final void cancelled() {
         }
      });
      // Logged as soon as the request is queued; the response arrives later through the listener.
      if (logger != null) {
         logger.log("saveHttp httpPost.return");
      }

   }

   public static boolean fileExists(String path) {
      // The path is resolved against libGDX external storage.
      return Gdx.files.external(path).file().exists();
   }

   /**
    * Sums all weights, draws a uniform value in [0, total], and walks the cumulative ranges in map
    * iteration order. With A = 1 and B = 3, the total is 4 and a draw of 2.5 falls in B's range
    * [1, 4]. Bounds are inclusive, so a draw of exactly 1 goes to whichever entry comes first.
    */
   public static <T> T pickWeighted(HashMap<T, Float> weights) {
      float total = 0.0F;

      for (Map.Entry<T, Float> entry : weights.entrySet()) {
         total += entry.getValue().floatValue();
      }

      float pick = MathUtils.random(total);
      float start = 0.0F;

      for (Map.Entry<T, Float> entry : weights.entrySet()) {
         float end = start + entry.getValue().floatValue();
         if (start <= pick && pick <= end) {
            return entry.getKey();
         }

         start = end;
      }

      // Reached for an empty map, which has total 0 and no ranges.
      return null;
   }

   public static <T> T randomElement(T[] items) {
      // MathUtils.random(int) includes both 0 and the bound, so the index runs from 0 to length -
      // 1. The array must not be empty.
      return items[MathUtils.random(items.length - 1)];
   }

   /**
    * Receives the raw response body from postForm.
    */
   public interface DataCallback {
      void onData(byte[] data);
   }
}
