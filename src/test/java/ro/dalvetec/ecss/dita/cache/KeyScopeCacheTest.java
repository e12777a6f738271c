package ro.dalvetec.ecss.dita.cache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;

/**
 * The cache of the key scopes of DITA maps: a scope is kept per map and scope stack, and dropped
 * when a map it was built from changes or is saved.
 */
public class KeyScopeCacheTest {

  /**
   * The maps.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Empties the shared cache.
   */
  @After
  public void tearDown() {
    KeyScopeCache.getInstance().clear();
  }

  /**
   * A scope stack with one scope name.
   */
  private static Stack<Set<String>> stack(String scope) {
    Stack<Set<String>> stack = new Stack<>();
    stack.push(Collections.singleton(scope));
    return stack;
  }

  /**
   * A cached scope is found under its map and stack only, and a change of a submap it was built
   * from, or the submap's save, drops it.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void scopesFollowTheirMaps() throws Exception {
    File root = tmp.newFile("root.ditamap");
    File sub = tmp.newFile("sub.ditamap");
    URL rootUrl = root.toURI().toURL();
    URL subUrl = sub.toURI().toURL();
    LinkedHashMap<String, KeyInfo> keys = new LinkedHashMap<>();
    LinkedHashMap<URL, List<Stack<Set<String>>>> urls = new LinkedHashMap<>();
    urls.put(subUrl, Collections.singletonList(stack("a")));
    KeyScopeCache cache = KeyScopeCache.getInstance();

    cache.putCached(rootUrl, stack("a"), keys, urls);
    assertSame(keys, cache.getCached(rootUrl, stack("a")).getKeyInfos());
    assertNull(cache.getCached(rootUrl, stack("b")));

    // The submap changes on disk.
    sub.setLastModified(sub.lastModified() - 10_000);
    assertNull(cache.getCached(rootUrl, stack("a")));

    cache.putCached(rootUrl, stack("a"), keys, urls);
    assertNotNull(cache.getCached(rootUrl, stack("a")));
    // The submap is saved from an editor.
    cache.invalidateFor(subUrl);
    assertNull(cache.getCached(rootUrl, stack("a")));
  }
}
