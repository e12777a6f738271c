package ro.dalvetec.ecss.webapp.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.junit.Test;

import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.UserActionRequiredException;
import ro.dalvetec.ecss.webapp.RequestContext;

/**
 * A resource that needs the user to act stops the request and tells the user what to do.
 */
public class UserActionAwareConnectionTest {

  /**
   * A read that needs a login throws on, and the user gets a message naming the resource.
   */
  @Test
  public void readNeedingLoginTellsTheUser() throws Exception {
    URL url = new URL("http://cms.example/topics/a.dita");
    URLConnection needsLogin = new URLConnection(url) {
      @Override
      public void connect() {
        // Nothing to open.
      }

      @Override
      public InputStream getInputStream() {
        return new InputStream() {
          @Override
          public int read() throws IOException {
            throw new UserActionRequiredException("Log in to the CMS");
          }
        };
      }
    };
    RequestContext.takeMessages();
    try (InputStream in = new UserActionAwareConnection(needsLogin).getInputStream()) {
      in.read();
      fail("The read must stop");
    } catch (UserActionRequiredException e) {
      assertEquals("Log in to the CMS", e.getMessage());
    }
    List<WebappMessage> messages = RequestContext.takeMessages();
    assertEquals(1, messages.size());
    assertEquals(url.toExternalForm(), messages.get(0).getTitle());
    assertEquals("Log in to the CMS", messages.get(0).getMessage());
  }

  /**
   * A write that needs a login already when the stream is opened tells the user too.
   */
  @Test
  public void openingWriteNeedingLoginTellsTheUser() throws Exception {
    URL url = new URL("http://cms.example/topics/b.dita");
    URLConnection needsLogin = new URLConnection(url) {
      @Override
      public void connect() {
        // Nothing to open.
      }

      @Override
      public OutputStream getOutputStream() throws IOException {
        throw new UserActionRequiredException("Log in to the CMS");
      }
    };
    RequestContext.takeMessages();
    try {
      new UserActionAwareConnection(needsLogin).getOutputStream();
      fail("The write must stop");
    } catch (UserActionRequiredException e) {
      assertEquals("Log in to the CMS", e.getMessage());
    }
    List<WebappMessage> messages = RequestContext.takeMessages();
    assertEquals(1, messages.size());
    assertEquals(url.toExternalForm(), messages.get(0).getTitle());
  }
}
