package ro.dalvetec.exml.xinclude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;

/**
 * The document chosen for an XInclude is referred to relative to the including document, its
 * anchor naming the included element.
 */
public class XIncludeReferenceProviderTest {
  /** The workspace registered before the test. */
  private final PluginWorkspace previous = PluginWorkspaceProvider.getPluginWorkspace();

  /** Restores the registered workspace. */
  @After
  public void tearDown() {
    PluginWorkspaceProvider.setPluginWorkspace(previous);
  }

  /**
   * Registers a workspace whose URL chooser answers the given URL.
   * @param chosen The chosen URL, <code>null</code> for a cancelled chooser.
   */
  private static void chooserAnswers(URL chosen) {
    PluginWorkspaceProvider.setPluginWorkspace((PluginWorkspace) Proxy.newProxyInstance(
        PluginWorkspace.class.getClassLoader(), new Class<?>[] {PluginWorkspace.class},
        (proxy, method, args) -> "chooseURL".equals(method.getName()) ? chosen : null));
  }

  @Test
  public void chosenElementIsIncludedRelativeToTheEditor() throws Exception {
    chooserAnswers(new URL("file:/docs/topics/b.xml#sec1"));
    XIncludeReference ref = XIncludeReferenceProvider.getInstance()
        .getReference(new URL("file:/docs/main.xml"), true);
    assertEquals("<xi:include xmlns:xi=\"http://www.w3.org/2001/XInclude\" href=\"topics/b.xml\""
        + " xpointer=\"element(sec1)\"/>", ref.toXIncludeString("xi", true));

    chooserAnswers(null);
    assertNull(XIncludeReferenceProvider.getInstance().getReference(new URL("file:/docs/main.xml"), true));
  }
}
