package ro.dalvetec.basic.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of a URL: its location, the query parameters the application adds to it and its
 * reference (anchor). Rebuilds the URL with or without these parts.
 */
public class URLInfo {

  /**
   * The URL without user info, query and reference.
   */
  private final String location;

  /**
   * The user info, or <code>null</code>.
   */
  private final String userInfo;

  /**
   * The query parameters, in order. <code>null</code> when the URL is not of the expected protocol.
   */
  private final Map<String, String> customQueryParameters;

  /**
   * The reference, or <code>null</code>.
   */
  private final String reference;

  /**
   * Constructor.
   *
   * @param url The URL.
   */
  public URLInfo(URL url) {
    this(url, null);
  }

  /**
   * Constructor.
   *
   * @param url The URL.
   * @param protocol The protocol whose URLs carry query parameters for the application;
   *          <code>null</code> for any protocol.
   */
  public URLInfo(URL url, String protocol) {
    this.reference = url.getRef();
    this.userInfo = url.getUserInfo();
    String external = url.toExternalForm();
    int end = external.length();
    if (reference != null) {
      end = external.indexOf('#');
    }
    String noRef = external.substring(0, end);
    int q = noRef.indexOf('?');
    String loc = q == -1 ? noRef : noRef.substring(0, q);
    if (userInfo != null) {
      loc = loc.replace(userInfo + "@", "");
    }
    this.location = loc;
    if (protocol == null || protocol.equalsIgnoreCase(url.getProtocol())) {
      customQueryParameters = new LinkedHashMap<>();
      if (q != -1) {
        for (String pair : noRef.substring(q + 1).split("&")) {
          if (!pair.isEmpty()) {
            int eq = pair.indexOf('=');
            customQueryParameters.put(eq == -1 ? pair : pair.substring(0, eq),
                eq == -1 ? "" : URLUtil.uncorrect(pair.substring(eq + 1)));
          }
        }
      }
    } else {
      customQueryParameters = null;
    }
  }

  /**
   * @return The reference (anchor) of the URL, or <code>null</code>.
   */
  public String getReference() {
    return reference;
  }

  /**
   * @return The query parameters, or <code>null</code> if the URL is not of the expected protocol.
   */
  public Map<String, String> getCustomQueryParameters() {
    return customQueryParameters;
  }

  /**
   * Adds or replaces a query parameter.
   *
   * @param name The name.
   * @param value The value, not encoded.
   */
  public void addCustomQueryParam(String name, String value) {
    if (customQueryParameters != null) {
      customQueryParameters.put(name, value);
    }
  }

  /**
   * Rebuilds the URL.
   *
   * @param withUserInfo <code>true</code> to keep the user info.
   * @param withQueryParameters <code>true</code> to add the query parameters.
   * @param withReference <code>true</code> to add the reference.
   * @return The URL.
   * @throws MalformedURLException If the result is no URL.
   */
  public URL getURL(boolean withUserInfo, boolean withQueryParameters, boolean withReference) throws MalformedURLException {
    StringBuilder sb = new StringBuilder(location);
    if (withUserInfo && userInfo != null) {
      int authority = sb.indexOf("//");
      if (authority != -1) {
        sb.insert(authority + 2, userInfo + "@");
      }
    }
    if (withQueryParameters && customQueryParameters != null && !customQueryParameters.isEmpty()) {
      char sep = '?';
      for (Map.Entry<String, String> param : customQueryParameters.entrySet()) {
        sb.append(sep).append(param.getKey()).append('=').append(URLUtil.correct(param.getValue(), true));
        sep = '&';
      }
    }
    if (withReference && reference != null) {
      sb.append('#').append(reference);
    }
    return new URL(sb.toString());
  }
}
