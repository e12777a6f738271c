package ro.dalvetec.ecss.dita.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Keys are resolved in the context of several root maps through one temporary map that refers to
 * all of them.
 */
public class MasterJoinUtilTest {

  /**
   * Several maps are joined in a temporary map that refers to each, in order; one map is its own
   * context.
   */
  @Test
  public void severalMapsAreJoinedInOneTemporaryMap() throws Exception {
    URL a = new URL("file:/docs/a.ditamap");
    URL b = new URL("file:/docs/b&c.ditamap");
    URL join = MasterJoinUtil.createMasterJoinUrl(Arrays.asList(a, b));
    assertTrue(MasterJoinUtil.isMasterJoinUrl(join));
    String content = new String(Files.readAllBytes(new File(join.toURI()).toPath()),
        StandardCharsets.UTF_8);
    int first = content.indexOf("<topicref href=\"file:/docs/a.ditamap\" format=\"ditamap\"/>");
    int second = content.indexOf("<topicref href=\"file:/docs/b&amp;c.ditamap\" format=\"ditamap\"/>");
    assertTrue(content, first > 0 && second > first);

    assertEquals(a, MasterJoinUtil.createMasterJoinUrl(Collections.singletonList(a)));
    assertFalse(MasterJoinUtil.isMasterJoinUrl(a));
  }
}
