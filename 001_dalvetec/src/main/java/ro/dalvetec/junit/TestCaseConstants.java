package ro.dalvetec.junit;

/**
 * The accounts of the test repositories the demo and script runners use, read from the system
 * properties <code>test.svn.user</code>, <code>test.svn.password</code>, <code>test.sftp.user</code>
 * and <code>test.sftp.password</code> (empty when not set).
 */
public final class TestCaseConstants {

  /** The user of the test SVN repository. */
  public static final String SVN_REPO_USER = System.getProperty("test.svn.user", "");

  /** The password of the test SVN repository. */
  public static final String SVN_REPO_PASS = System.getProperty("test.svn.password", "");

  /** The user of the test SFTP server. */
  public static final String SFTP_REPO_USER = System.getProperty("test.sftp.user", "");

  /** The password of the test SFTP server. */
  public static final String SFTP_REPO_PASS = System.getProperty("test.sftp.password", "");

  /**
   * No instances.
   */
  private TestCaseConstants() {
  }
}
