package ro.dalvetec.exml.addons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading the descriptor of an installed add-on.
 */
public class AddonDescriptorTest {

  /**
   * The add-on folders.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * @param xml The descriptor.
   * @return The add-on folder.
   * @throws IOException When it cannot be written.
   */
  private File addon(String xml) throws IOException {
    File dir = tmp.newFolder();
    Files.write(new File(dir, AddonsTableModel.DESCRIPTOR_NAME).toPath(), xml.getBytes(StandardCharsets.UTF_8));
    return dir;
  }

  /**
   * The id, version, kind, licence, package and update site are read; the package is relative to
   * the folder.
   */
  @Test
  public void readsTheInstalledAddon() throws Exception {
    File dir = addon("<extension xmlns='http://www.valtevik.com/ns/extension' id='acme.fw' version='1.2.3'"
        + " type='framework' updateSite='https://example.com/site.xml'>"
        + "<name>Acme framework</name><license>Free</license><location href='acme.zip'/></extension>");
    AddonsTableModel installed = AddonsTableModel.read(dir);
    assertEquals("acme.fw", installed.getExtensionId());
    assertEquals(new Version2("1.2.3"), installed.getVersion());
    assertEquals("Free", installed.getLicense());
    assertEquals(new URL("https://example.com/site.xml"), installed.getUpdateSiteUrl());
    ExtensionInfo info = installed.getInfo();
    assertEquals(ExtensionInfo.ExtensionType.FRAMEWORK, info.getType());
    assertEquals("Acme framework", info.getName());
    assertEquals(new File(dir, "acme.zip").toURI().toURL(), info.getLocation());
  }

  /**
   * A descriptor of another namespace, or with no valid version, describes no add-on.
   */
  @Test
  public void refusesOtherDescriptors() throws Exception {
    try {
      AddonsTableModel.readExtensionInfo(addon("<extension id='x' version='1.0'/>"));
      fail("No add-on namespace");
    } catch (IOException e) {
      // Expected.
    }
    assertNull(AddonsTableModel.read(addon(
        "<extension xmlns='http://www.valtevik.com/ns/extension' id='x' version='not a version'/>")));
  }
}
