package ro.dalvetec.net.protocol.http;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An authenticator that asks the user on the Swing thread, whatever thread the connection runs on.
 */
public abstract class HttpAsyncAuthenticator extends Authenticator {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(HttpAsyncAuthenticator.class.getName());

  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    String host = getRequestingHost();
    InetAddress address = getRequestingSite();
    int port = getRequestingPort();
    String protocol = getRequestingProtocol();
    String prompt = getRequestingPrompt();
    String scheme = getRequestingScheme();
    URL url = getRequestingURL();
    RequestorType type = getRequestorType();
    if (EventQueue.isDispatchThread()) {
      return requestInnerPasswordAuthentication(host, address, port, protocol, prompt, scheme, url, type);
    }
    AtomicReference<PasswordAuthentication> result = new AtomicReference<>();
    try {
      EventQueue.invokeAndWait(() -> result.set(
          requestInnerPasswordAuthentication(host, address, port, protocol, prompt, scheme, url, type)));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      logger.warn(e.getMessage(), e);
    }
    return result.get();
  }

  /**
   * Asks the user for credentials; runs on the Swing thread.
   *
   * @param hostName The host.
   * @param hostAddr The address of the host, may be <code>null</code>.
   * @param portNumber The port.
   * @param protocol The protocol.
   * @param realmPrompt The realm.
   * @param scheme The authentication scheme.
   * @param u The URL that asks.
   * @param type A server or a proxy.
   * @return The credentials, <code>null</code> when the user cancels.
   */
  public abstract PasswordAuthentication requestInnerPasswordAuthentication(String hostName, InetAddress hostAddr,
      int portNumber, String protocol, String realmPrompt, String scheme, URL u, Authenticator.RequestorType type);
}
