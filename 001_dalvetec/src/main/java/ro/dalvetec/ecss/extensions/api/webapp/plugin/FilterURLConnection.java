package ro.dalvetec.ecss.extensions.api.webapp.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * A connection that passes everything to the connection it wraps; a plugin extends it to watch or
 * change what goes through.
 */
public class FilterURLConnection extends URLConnection {
  /** The wrapped connection, which does the actual work. */
  protected URLConnection delegateConnection;

  /**
   * Constructor.
   *
   * @param delegateConnection The wrapped connection, which does the actual work.
   */
  public FilterURLConnection(URLConnection delegateConnection) {
    super(delegateConnection.getURL());
    this.delegateConnection = delegateConnection;
  }

  @Override
  public void connect() throws IOException {
    delegateConnection.connect();
  }

  @Override
  public InputStream getInputStream() throws IOException {
    return delegateConnection.getInputStream();
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    return delegateConnection.getOutputStream();
  }

  @Override
  public Object getContent() throws IOException {
    return delegateConnection.getContent();
  }

  @Override
  @SuppressWarnings("rawtypes")
  public Object getContent(Class[] classes) throws IOException {
    return delegateConnection.getContent(classes);
  }

  @Override
  public Permission getPermission() throws IOException {
    return delegateConnection.getPermission();
  }

  @Override
  public String getContentType() {
    return delegateConnection.getContentType();
  }

  @Override
  public String getHeaderField(String name) {
    return delegateConnection.getHeaderField(name);
  }

  @Override
  public Map<String, List<String>> getHeaderFields() {
    return delegateConnection.getHeaderFields();
  }

  @Override
  public void setDoOutput(boolean doOutput) {
    delegateConnection.setDoOutput(doOutput);
  }

  @Override
  public void setRequestProperty(String key, String value) {
    delegateConnection.setRequestProperty(key, value);
  }
}
