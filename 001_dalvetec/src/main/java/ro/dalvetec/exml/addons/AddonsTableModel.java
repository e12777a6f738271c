package ro.dalvetec.exml.addons;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * An installed add-on: the folder it is installed in and its <code>extension.xml</code>
 * descriptor, which also names the update site it came from (<code>updateSite</code> attribute).
 */
public class AddonsTableModel {

  /**
   * The name of the descriptor of an installed add-on.
   */
  public static final String DESCRIPTOR_NAME = "extension.xml";

  /**
   * The folder of the add-on.
   */
  private final File extensionDir;
  /**
   * What the descriptor says.
   */
  private final ExtensionInfo info;

  /**
   * @param extensionDir The folder of the add-on.
   * @param info What the descriptor says.
   */
  AddonsTableModel(File extensionDir, ExtensionInfo info) {
    this.extensionDir = extensionDir;
    this.info = info;
  }

  /**
   * @param path An add-on folder or its <code>extension.xml</code>.
   * @return What the descriptor says.
   * @throws IOException When the descriptor cannot be read or describes no add-on.
   */
  public static ExtensionInfo readExtensionInfo(File path) throws IOException {
    File descriptor = path.isDirectory() ? new File(path, DESCRIPTOR_NAME) : path;
    Element root;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setExpandEntityReferences(false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      root = factory.newDocumentBuilder().parse(descriptor).getDocumentElement();
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException("Cannot read " + descriptor + ": " + e.getMessage(), e);
    }
    if (!ExtensionInfo.NAMESPACE.equals(root.getNamespaceURI()) || !"extension".equals(root.getLocalName())) {
      throw new IOException("Not an add-on descriptor: " + descriptor);
    }
    URL site = null;
    if (root.hasAttribute("updateSite")) {
      try {
        site = new URL(root.getAttribute("updateSite"));
      } catch (MalformedURLException e) {
        site = null;
      }
    }
    ExtensionInfo info = ExtensionInfo.read(root, descriptor.getParentFile().toURI().toURL(), site);
    if (info == null) {
      throw new IOException("The add-on descriptor has no id or version: " + descriptor);
    }
    return info;
  }

  /**
   * @param extensionDir An add-on folder.
   * @return The installed add-on, <code>null</code> when the folder holds none.
   */
  public static AddonsTableModel read(File extensionDir) {
    try {
      return new AddonsTableModel(extensionDir, readExtensionInfo(extensionDir));
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * @return What the descriptor says.
   */
  public ExtensionInfo getInfo() {
    return info;
  }

  /**
   * @return The folder of the add-on.
   */
  public File getExtensionDir() {
    return extensionDir;
  }

  /**
   * @return The folder whose descriptors describe the add-on (a plug-in add-on keeps its
   * <code>plugin.xml</code> there).
   */
  public File getDescriptorFile() {
    return extensionDir;
  }

  /**
   * @return The add-on id.
   */
  public String getExtensionId() {
    return info.getExtensionId();
  }

  /**
   * @return The installed version.
   */
  public Version2 getVersion() {
    return info.getVersion();
  }

  /**
   * @return The licence text, may be <code>null</code>.
   */
  public String getLicense() {
    return info.getLicense();
  }

  /**
   * @return The update site the add-on came from, may be <code>null</code>.
   */
  public URL getUpdateSiteUrl() {
    return info.getUpdateSiteUrl();
  }
}
