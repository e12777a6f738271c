package ro.dalvetec.svn.auth;

import ro.dalvetec.options.PersistentObject;

/**
 * Saved credentials of a Subversion realm: the user, the encrypted password and the kind of
 * authentication.
 */
public class SVNAuthenticationInfo implements PersistentObject {

  /**
   * The realm.
   */
  private String realm;

  /**
   * The encrypted password.
   */
  private String password;

  /**
   * The user name.
   */
  private String user;

  /**
   * The kind of authentication, such as "svn.simple".
   */
  private String kind;

  /**
   * Constructor for the options storage.
   */
  public SVNAuthenticationInfo() {
  }

  /**
   * Constructor.
   *
   * @param realm The realm.
   * @param password The encrypted password.
   * @param user The user name.
   * @param kind The kind of authentication.
   */
  public SVNAuthenticationInfo(String realm, String password, String user, String kind) {
    this.realm = realm;
    this.password = password;
    this.user = user;
    this.kind = kind;
  }

  /**
   * @return The realm.
   */
  public String getRealm() {
    return realm;
  }

  /**
   * @return The encrypted password.
   */
  public String getPassword() {
    return password;
  }

  /**
   * @return The user name.
   */
  public String getUser() {
    return user;
  }

  /**
   * @return The kind of authentication.
   */
  public String getKind() {
    return kind;
  }

  @Override
  public void checkValid() {
    // Every field may be empty.
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
