package ro.dalvetec.fsv.sharepoint.api.oauth.session;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * The signed in user, as the id token describes it.
 */
@SkipObfuscate
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

  /**
   * The value the avatar of a user is drawn from.
   */
  public static class Avatar {
    /** The value. */
    private final String value;

    /**
     * @param value The value.
     */
    public Avatar(String value) {
      this.value = value;
    }

    /** @return The value. */
    public String getValue() {
      return value;
    }
  }

  /** The display name. */
  @JsonProperty("name")
  private String name;
  /** The unique id of the user. */
  @JsonProperty("oid")
  private String id;

  /**
   * A user read from the answer of the server.
   */
  public User() {
    // Filled from the JSON answer.
  }

  /**
   * @param name The name of the user.
   * @param id The identifier of the user.
   */
  public User(String name, String id) {
    this.name = name;
    this.id = id;
  }

  /** @return The display name. */
  public String getName() {
    return name;
  }

  /** @return The avatar, drawn from the id of the user. */
  public Avatar getAvatar() {
    return new Avatar(id != null ? id : String.valueOf(name));
  }

  @Override
  public String toString() {
    return "User [name=" + name + "]";
  }
}
