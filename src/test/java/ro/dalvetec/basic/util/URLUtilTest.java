package ro.dalvetec.basic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The URL jobs the editor relies on: file URLs, user info, relative locations, names.
 */
public class URLUtilTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A file with a space in its name goes to an encoded URL and back to the same file.
   */
  @Test
  public void fileUrlRoundTrip() throws Exception {
    File file = tmp.newFile("a b.xml");
    URL url = URLUtil.correct(file);
    assertTrue(url.toExternalForm(), url.toExternalForm().endsWith("/a%20b.xml"));
    assertEquals(file.getCanonicalFile(), URLUtil.getCanonicalFileFromFileUrl(url));
    assertEquals("a b.xml", URLUtil.uncorrect(URLUtil.extractFileName(url)));
  }

  /**
   * Passwords never reach the logs, and user info can be put in and taken out of an URL.
   */
  @Test
  public void userInfo() throws Exception {
    String filtered = URLUtil.filterPasswords("Gather from http://joe:secret@host/x.ditamap");
    assertFalse(filtered, filtered.contains("secret"));
    assertTrue(filtered, filtered.contains("joe"));

    URL withInfo = URLUtil.attachUserInfo(new URL("http://host/dir/a.xml"), "joe", "p@ss".toCharArray());
    String userInfo = withInfo.getUserInfo();
    assertEquals("joe", URLUtil.extractUser(userInfo));
    assertEquals("p@ss", URLUtil.decodeURIComponent(URLUtil.extractPassword(userInfo)));
    assertNull(URLUtil.clearUserInfo(withInfo).getUserInfo());
    assertEquals("http://host/dir/a.xml", URLUtil.clearUserInfo(withInfo).toExternalForm());
  }

  /**
   * Relative locations between two URLs, and the parent and extension of a location.
   */
  @Test
  public void relativeLocations() throws Exception {
    URL base = new URL("file:/work/project/maps/main.ditamap");
    URL target = new URL("file:/work/project/topics/intro.dita");
    assertEquals("../topics/intro.dita", URLUtil.makeRelative(base, target));
    assertEquals("file:/work/project/topics/intro.dita",
        URLUtil.makeAbsolute("file:/work/project/maps/main.ditamap", "../topics/intro.dita"));
    assertEquals("file:/work/project/maps/", URLUtil.getParentURL(base).toExternalForm());
    assertEquals("dita", URLUtil.getExtension("file:/work/project/topics/intro.dita"));
  }
}
