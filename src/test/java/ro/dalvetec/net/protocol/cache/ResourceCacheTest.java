package ro.dalvetec.net.protocol.cache;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Response bodies kept by the cache once read to the end.
 */
public class ResourceCacheTest {

  /**
   * A reader that skips the start of the body still leaves the whole body in the cache.
   */
  @Test
  public void skippedBytesAreCached() throws Exception {
    ResourceCache cache = new ResourceCache();
    URL url = new URL("http://example.com/a.xml");
    InputStream in = cache.wrapStream(url, url,
        new ByteArrayInputStream("<a/>".getBytes(StandardCharsets.UTF_8)), null, null);
    in.skip(1);
    in.readAllBytes();
    in.close();
    try (InputStream cached = cache.getEntry(url, null, null).openStream()) {
      assertEquals("<a/>", new String(cached.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
