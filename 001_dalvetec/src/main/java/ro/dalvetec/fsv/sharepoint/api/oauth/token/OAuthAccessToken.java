package ro.dalvetec.fsv.sharepoint.api.oauth.token;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * The answer of an OAuth token request: the access token and the refresh and id tokens.
 */
@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class OAuthAccessToken {

  /** The access token. */
  @JsonProperty("access_token")
  private String accessToken;
  /** The type of the token, "Bearer". */
  @JsonProperty("token_type")
  private String tokenType;
  /** The seconds the token is valid for. */
  @JsonProperty("expires_in")
  private long expiresIn;
  /** The refresh token, may be <code>null</code>. */
  @JsonProperty("refresh_token")
  private String refreshToken;
  /** The id token, may be <code>null</code>. */
  @JsonProperty("id_token")
  private String idToken;
  /** When the token was received, in milliseconds. */
  private final long receivedAt = System.currentTimeMillis();

  /**
   * A token read from the answer of the server.
   */
  public OAuthAccessToken() {
    // Filled from the JSON answer.
  }

  /**
   * A token restored from its value and the time it expires.
   *
   * @param tokenValue The value of the access token.
   * @param expirationTime When the token expires, in milliseconds since the epoch.
   */
  public OAuthAccessToken(String tokenValue, long expirationTime) {
    this.accessToken = tokenValue;
    this.expiresIn = Math.max(0, (expirationTime - receivedAt) / 1000L);
  }

  /** @return The access token. */
  public String getAccessToken() {
    return accessToken;
  }

  /** @return The access token. */
  public String getValue() {
    return accessToken;
  }

  /** @return When the token expires, in milliseconds. */
  public long getExpirationTime() {
    return receivedAt + expiresIn * 1000L;
  }

  /** @return The type of the token. */
  public String getTokenType() {
    return tokenType;
  }

  /** @return The seconds the token is valid for. */
  public long getExpiresIn() {
    return expiresIn;
  }

  /** @return The refresh token, <code>null</code> if none. */
  public RefreshToken getRefreshToken() {
    return refreshToken == null ? null : new RefreshToken(refreshToken);
  }

  /** @return The id token, <code>null</code> if none. */
  public IdToken getIdToken() {
    return idToken == null ? null : new IdToken(idToken);
  }
}
