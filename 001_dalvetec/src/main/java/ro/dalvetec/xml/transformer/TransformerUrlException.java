/*
 * A TransformerException that also carries the URL being processed when it was raised, available
 * through getUrl.
 */
package ro.dalvetec.xml.transformer;

import java.net.URL;

import javax.xml.transform.TransformerException;

/**
 * <p><b><code>getUrl()</code></b> returns the url that
 * caused the exception.</p>
 */
public class TransformerUrlException extends TransformerException
{

  private URL url;

  /**
   * @param msg Error message.
   * @param url The url being processed when the error occured.
   */
  public TransformerUrlException(String msg, URL url)
  {
    super(msg);
    this.url = url;
  }

  public URL getUrl()
  {
    return url;
  }

}
