package ro.dalvetec.net.protocol.http.abstraction;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import ro.dalvetec.net.protocol.http.RewindableBody;

/**
 * An HTTP session that sends requests and gives their answers.
 */
public interface HttpConnection {

  /**
   * @return The settings of the session.
   */
  ClientSettings getClientSettings();

  /**
   * Sends a request.
   *
   * @param settings The settings to send it with.
   * @param method The method.
   * @param url The URL.
   * @param body The body, <code>null</code> for none.
   * @param tokenSource Gives the lock token to send, <code>null</code> for none.
   * @param dialogAllowed <code>true</code> when the user may be asked (for credentials, a token).
   * @param headerNames The names of the headers to send.
   * @param headerValues Their values, in the same order.
   * @return The answer.
   * @throws IOException The request failed; an error status is an
   * {@link ro.dalvetec.basic.net.http.HttpException}.
   */
  HttpMessage execute(ClientSettings settings, HttpMethod method, URL url, RewindableBody body,
      TokenSource tokenSource, boolean dialogAllowed, List<String> headerNames, List<String> headerValues)
      throws IOException;
}
