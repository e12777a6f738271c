package ro.dalvetec.ecss.dita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.net.URL;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeysManager;

/**
 * The keys manager the profiling styler asks for gives the key space of the current key resolver.
 */
public class KeysManagerAccessTest {

  @After
  public void tearDown() {
    KeyRefContext.setResolver(null);
  }

  /**
   * With a resolver set, the key space is the context map's keys; without one there is no manager.
   */
  @Test
  public void keySpaceOfTheCurrentResolver() throws Exception {
    assertNull(KeysManagerAccess.getKeysManager());

    URL map = new URL("file:/maps/root.ditamap");
    LinkedHashMap<String, KeyInfo> keys = new LinkedHashMap<>();
    keys.put("product", null);
    KeyScopeProvider provider = mock(KeyScopeProvider.class);
    when(provider.getContextMapURL()).thenReturn(map);
    when(provider.getKeys(map)).thenReturn(keys);
    KeyRefContext.setResolver(provider);

    KeysManager manager = KeysManagerAccess.getKeysManager();
    assertEquals(map, manager.getKeysContextURL());
    assertSame(keys, manager.getKeySpace());
    assertSame(keys, manager.getKeys(map));
  }

  /**
   * A resolver with no context map gives no key space.
   */
  @Test
  public void noContextMapNoKeySpace() {
    KeyRefContext.setResolver(mock(KeyScopeProvider.class));
    assertNull(KeysManagerAccess.getKeysManager().getKeySpace());
  }
}
