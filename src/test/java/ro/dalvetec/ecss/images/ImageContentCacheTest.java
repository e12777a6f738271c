package ro.dalvetec.ecss.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.Test;

/**
 * The cache keeps only content that was read whole.
 */
public class ImageContentCacheTest {

  /**
   * A read that breaks off midway caches nothing, so the next call fetches the whole content.
   */
  @Test
  public void testBrokenReadIsNotCached() throws Exception {
    final byte[] content = {1, 2, 3, 4, 5, 6};
    final int[] opened = {0};
    URL url = new URL(null, "test:/image.png", new URLStreamHandler() {
      @Override
      protected URLConnection openConnection(URL u) {
        final boolean broken = opened[0]++ == 0;
        return new URLConnection(u) {
          @Override
          public void connect() {
          }

          @Override
          public InputStream getInputStream() {
            return new InputStream() {
              private int pos;

              @Override
              public int read() throws IOException {
                if (broken && pos == 3) {
                  throw new IOException("Connection lost");
                }
                return pos < content.length ? content[pos++] : -1;
              }
            };
          }
        };
      }
    });

    ImageContentCache cache = new ImageContentCache();
    try {
      cache.openStream(url, true);
      fail("The broken read must fail");
    } catch (IOException expected) {
      // The first read breaks off.
    }
    InputStream in = cache.openStream(url, true);
    ByteArrayOutputStream read = new ByteArrayOutputStream();
    for (int b = in.read(); b != -1; b = in.read()) {
      read.write(b);
    }
    assertArrayEquals(content, read.toByteArray());
  }
}
