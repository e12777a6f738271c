package ro.dalvetec.ecss.component.editor.heavy.js;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ro.dalvetec.ecss.author.AuthorAccess;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.jfx.media.browser.IWebEngine;

/**
 * The scripts of a media editor from a trusted location reach the author API through the bridge.
 */
public class JsBridgeTest {

  /** The option naming the trusted referenced URLs. */
  private static final String TRUSTED = "trusted.code.urls.referenced";

  /** The option's value before the test. */
  private String trustedBefore;

  /**
   * Trusts the test's location.
   */
  @Before
  public void setUp() {
    trustedBefore = Options.getInstance().getStringProperty(TRUSTED);
    Options.getInstance().setStringProperty(TRUSTED, "http://media.test/*");
    TrustedUrlChecker.clearCache();
  }

  /**
   * Restores the option.
   */
  @After
  public void tearDown() {
    Options.getInstance().setStringProperty(TRUSTED, trustedBefore);
    TrustedUrlChecker.clearCache();
  }

  /**
   * The page gets a proxy of the author access that implements the API and forwards to it.
   */
  @Test
  public void testInstallGivesTheAuthorApi() throws Exception {
    AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl(null, 10, true);
    AuthorAccess access = (AuthorAccess) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AuthorAccess.class},
        (p, m, a) -> "getDocumentController".equals(m.getName()) ? controller
            : "hashCode".equals(m.getName()) ? (Object) System.identityHashCode(p)
            : "equals".equals(m.getName()) ? (Object) (p == a[0]) : null);
    AuthorInplaceContext context = (AuthorInplaceContext) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {AuthorInplaceContext.class},
        (p, m, a) -> "getAuthorAccess".equals(m.getName()) ? access
            : "getArguments".equals(m.getName()) ? new HashMap<String, Object>() : null);
    Map<String, Object> members = new HashMap<>();
    IWebEngine engine = (IWebEngine) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {IWebEngine.class}, (p, m, a) -> {
          if ("setMembers".equals(m.getName())) {
            members.putAll((Map<String, Object>) a[0]);
          }
          return null;
        });

    JsBridge.install(engine, context, new URL("http://media.test/player.html"));

    Object authorAccess = members.get("authorAccess");
    assertTrue(authorAccess instanceof ro.dalvetec.ecss.extensions.api.AuthorAccess);
    assertNotSame(access, authorAccess);
    assertSame(controller,
        ((ro.dalvetec.ecss.extensions.api.AuthorAccess) authorAccess).getDocumentController());
  }
}
