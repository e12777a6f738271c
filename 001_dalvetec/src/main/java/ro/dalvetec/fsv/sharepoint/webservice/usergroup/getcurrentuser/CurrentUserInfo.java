package ro.dalvetec.fsv.sharepoint.webservice.usergroup.getcurrentuser;

/**
 * The SharePoint user a request runs as.
 */
public class CurrentUserInfo {

  /** The display name. */
  private final String name;
  /** The login name. */
  private final String loginName;

  /**
   * @param name The display name.
   * @param loginName The login name.
   */
  public CurrentUserInfo(String name, String loginName) {
    this.name = name;
    this.loginName = loginName;
  }

  /** @return The display name. */
  public String getName() {
    return name;
  }

  /** @return The login name. */
  public String getLoginName() {
    return loginName;
  }
}
