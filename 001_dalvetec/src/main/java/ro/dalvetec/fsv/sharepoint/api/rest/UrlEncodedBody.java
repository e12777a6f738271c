package ro.dalvetec.fsv.sharepoint.api.rest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

import ro.dalvetec.fsv.sharepoint.api.oauth.OAuthParameter;

/**
 * Builds a form (<code>application/x-www-form-urlencoded</code>) body.
 */
public class UrlEncodedBody {

  /** The encoded pairs. */
  private final StringJoiner pairs = new StringJoiner("&");

  /**
   * Adds the parameters with a value.
   *
   * @param params The parameters.
   * @return This body.
   */
  public UrlEncodedBody addAll(Map<OAuthParameter, String> params) {
    for (Map.Entry<OAuthParameter, String> entry : params.entrySet()) {
      if (entry.getValue() != null) {
        pairs.add(URLEncoder.encode(entry.getKey().getParameterName(), StandardCharsets.UTF_8) + "="
            + URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
      }
    }
    return this;
  }

  /**
   * @return The body.
   */
  public String build() {
    return pairs.toString();
  }
}
