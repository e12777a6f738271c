package ro.dalvetec.ecss.webapp.plugin;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.FilterChain;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.ServletPluginExtension;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest;
import ro.dalvetec.ecss.webapp.license.LicenseCheckFilter;
import ro.dalvetec.exml.plugin.PluginManager;

/**
 * The web application: the dispatcher hands a request to the plug-in servlet of its path, which
 * the plug-in manager found in the plug-ins folder; the licence filter in front of it refuses a
 * request whose user holds no licence, and the dispatcher never sees it.
 */
public class WebappPluginsServletDispatcherTest {

  /** The plug-ins folder. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The plug-in manager looks for the plug-ins again in the next test.
   */
  @After
  public void forgetPlugins() {
    PluginManager.setPluginsDir(null);
    PluginManager.setInstanceFromTC(null);
  }

  /**
   * A request to the path of a plug-in servlet reaches it.
   */
  @Test
  public void requestReachesThePluginServlet() throws Exception {
    File plugin = tmp.newFolder("plugins", "hello");
    Files.write(new File(plugin, "plugin.xml").toPath(), ("<plugin id='hello' name='Hello'>"
        + "<extension type='WebappServlet' class='" + HelloServlet.class.getName() + "'/></plugin>")
        .getBytes(StandardCharsets.UTF_8));
    PluginManager.setPluginsDir(plugin.getParent());
    PluginManager.setInstanceFromTC(null);
    WebappPluginsServletDispatcher dispatcher = new WebappPluginsServletDispatcher();
    ServletConfig config = mock(ServletConfig.class);
    when(config.getServletContext()).thenReturn(mock(ServletContext.class));
    dispatcher.init(config);

    javax.servlet.http.HttpServletRequest request = mock(javax.servlet.http.HttpServletRequest.class);
    when(request.getPathInfo()).thenReturn("/hello/there");
    when(request.getMethod()).thenReturn("GET");
    HttpServletResponse response = mock(HttpServletResponse.class);
    StringWriter body = new StringWriter();
    when(response.getWriter()).thenReturn(new PrintWriter(body, true));
    dispatcher.service(request, response);

    assertEquals("hello GET /hello/there", body.toString().trim());
  }

  /**
   * With no licence installed, a request is refused with 403 and does not go on.
   */
  @Test
  public void requestWithoutLicenceIsRefused() throws Exception {
    LicenseCheckFilter filter = new LicenseCheckFilter();
    filter.init(null);
    javax.servlet.http.HttpServletRequest request = mock(javax.servlet.http.HttpServletRequest.class);
    when(request.getSession()).thenReturn(mock(HttpSession.class));
    HttpServletResponse response = mock(HttpServletResponse.class);
    StringWriter body = new StringWriter();
    when(response.getOutputStream()).thenReturn(new ServletOutputStream() {
      @Override
      public void write(int b) {
        body.write(b);
      }

      @Override
      public boolean isReady() {
        return true;
      }

      @Override
      public void setWriteListener(javax.servlet.WriteListener writeListener) {
      }
    });
    FilterChain chain = mock(FilterChain.class);

    filter.doFilter(request, response, chain);

    verify(response).setStatus(HttpServletResponse.SC_FORBIDDEN);
    verify(chain, never()).doFilter(any(ServletRequest.class), any(ServletResponse.class));
    assertEquals(true, body.toString().startsWith("Refused: no licence."));
  }

  /**
   * A plug-in servlet that answers with the method and path of the request.
   */
  public static class HelloServlet implements ServletPluginExtension {
    @Override
    public String getPath() {
      return "hello";
    }

    @Override
    public void init(ServletConfig servletConfig) {
      // Nothing to prepare.
    }

    @Override
    public boolean requiresAuthorization() {
      return false;
    }

    @Override
    public void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
        throws IOException {
      httpServletResponse.getWriter().println(
          "hello " + httpServletRequest.getMethod() + " " + httpServletRequest.getPathInfo());
    }
  }
}
