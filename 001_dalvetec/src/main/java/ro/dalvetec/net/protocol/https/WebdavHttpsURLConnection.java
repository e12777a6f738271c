package ro.dalvetec.net.protocol.https;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import ro.dalvetec.net.protocol.http.WebdavConnection;
import ro.dalvetec.net.protocol.http.WebdavHttpURLConnection;
import ro.dalvetec.net.protocol.http.abstraction.ClientSettings;

/**
 * An HTTPS connection that also speaks WebDAV: the work is done by an inner
 * {@link WebdavHttpURLConnection}, made when the request is first needed.
 */
public class WebdavHttpsURLConnection extends HttpsURLConnection implements WebdavConnection {

  /** The inner connection, <code>null</code> until needed. */
  private WebdavHttpURLConnection inner;

  /**
   * @param url The URL.
   */
  public WebdavHttpsURLConnection(URL url) {
    super(url);
  }

  /**
   * @param realURL The URL the request goes to.
   * @param method The method.
   * @return The connection that sends the request.
   */
  protected WebdavHttpURLConnection createInnerConnection(URL realURL, String method) {
    return new WebdavHttpURLConnection(realURL, method);
  }

  /**
   * @return The inner connection, made with the settings and request properties given so far.
   */
  private synchronized WebdavHttpURLConnection inner() {
    if (inner == null) {
      inner = createInnerConnection(url, method);
      inner.setDoOutput(getDoOutput());
      inner.setConnectTimeout(getConnectTimeout());
      inner.setReadTimeout(getReadTimeout());
      inner.setInstanceFollowRedirects(getInstanceFollowRedirects());
      inner.setUseCaches(getUseCaches());
      for (Map.Entry<String, List<String>> entry : getRequestProperties().entrySet()) {
        for (String value : entry.getValue()) {
          inner.addRequestProperty(entry.getKey(), value);
        }
      }
      connected = true;
    }
    return inner;
  }

  @Override
  public void setRequestMethod(String newMethod) throws ProtocolException {
    if (inner != null) {
      throw new ProtocolException("Already connected");
    }
    this.method = newMethod;
  }

  @Override
  public void connect() throws IOException {
    inner().connect();
  }

  @Override
  public void disconnect() {
    if (inner != null) {
      inner.disconnect();
    }
  }

  @Override
  public boolean usingProxy() {
    return false;
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    return inner().getOutputStream();
  }

  @Override
  public InputStream getInputStream() throws IOException {
    return inner().getInputStream();
  }

  @Override
  public InputStream getErrorStream() {
    return inner == null ? null : inner.getErrorStream();
  }

  @Override
  public int getResponseCode() throws IOException {
    return inner().getResponseCode();
  }

  @Override
  public String getResponseMessage() throws IOException {
    return inner().getResponseMessage();
  }

  @Override
  public String getHeaderField(String name) {
    return inner().getHeaderField(name);
  }

  @Override
  public String getHeaderFieldKey(int n) {
    return inner().getHeaderFieldKey(n);
  }

  @Override
  public String getHeaderField(int n) {
    return inner().getHeaderField(n);
  }

  @Override
  public Map<String, List<String>> getHeaderFields() {
    return inner().getHeaderFields();
  }

  @Override
  public List<String> getHeaderKeys() {
    return inner().getHeaderKeys();
  }

  @Override
  public List<String> getHeaderValues() {
    return inner().getHeaderValues();
  }

  @Override
  public ClientSettings getHTTPClientSettings() {
    return inner().getHTTPClientSettings();
  }

  @Override
  public void removeResource() throws IOException {
    inner().removeResource();
  }

  @Override
  public String getCipherSuite() {
    return null;
  }

  @Override
  public Certificate[] getLocalCertificates() {
    return null;
  }

  @Override
  public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
    throw new SSLPeerUnverifiedException("The certificates are not kept");
  }
}
