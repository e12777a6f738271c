package ro.dalvetec.exml.addons;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An add-on, as an update site or an installed <code>extension.xml</code> describes it:
 * <pre>
 * &lt;extension xmlns="http://www.valtevik.com/ns/extension" id="..." version="1.0" type="plugin"&gt;
 *   &lt;name&gt;...&lt;/name&gt;
 *   &lt;description&gt;...&lt;/description&gt;
 *   &lt;license&gt;...&lt;/license&gt;
 *   &lt;location href="package.zip"/&gt;
 * &lt;/extension&gt;
 * </pre>
 */
public class ExtensionInfo {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ExtensionInfo.class.getName());

  /**
   * The namespace of add-on descriptors.
   */
  public static final String NAMESPACE = "http://www.valtevik.com/ns/extension";

  /**
   * The kinds of add-ons.
   */
  public enum ExtensionType {
    /**
     * A plug-in.
     */
    PLUGIN,
    /**
     * A framework (document type).
     */
    FRAMEWORK
  }

  /**
   * The add-on id.
   */
  private final String extensionId;
  /**
   * The name shown.
   */
  private final String name;
  /**
   * The version.
   */
  private final Version2 version;
  /**
   * The kind of add-on.
   */
  private final ExtensionType type;
  /**
   * The description, may be <code>null</code>.
   */
  private final String description;
  /**
   * The licence text, may be <code>null</code>.
   */
  private final String license;
  /**
   * The package to download, may be <code>null</code>.
   */
  private final URL location;
  /**
   * The update site that offers the add-on, may be <code>null</code>.
   */
  private final URL updateSiteUrl;

  /**
   * @param extensionId The add-on id.
   * @param name The name shown.
   * @param version The version.
   * @param type The kind of add-on.
   * @param description The description, may be <code>null</code>.
   * @param license The licence text, may be <code>null</code>.
   * @param location The package to download, may be <code>null</code>.
   * @param updateSiteUrl The update site that offers the add-on, may be <code>null</code>.
   */
  public ExtensionInfo(String extensionId, String name, Version2 version, ExtensionType type,
      String description, String license, URL location, URL updateSiteUrl) {
    this.extensionId = extensionId;
    this.name = name;
    this.version = version;
    this.type = type;
    this.description = description;
    this.license = license;
    this.location = location;
    this.updateSiteUrl = updateSiteUrl;
  }

  /**
   * Reads an <code>extension</code> element.
   *
   * @param element The element.
   * @param base The URL the locations are relative to.
   * @param updateSiteUrl The update site, <code>null</code> for an installed add-on.
   * @return The add-on, <code>null</code> when the element has no id or no valid version.
   */
  public static ExtensionInfo read(Element element, URL base, URL updateSiteUrl) {
    String id = element.getAttribute("id");
    if (id.isEmpty()) {
      return null;
    }
    Version2 version;
    try {
      version = new Version2(element.getAttribute("version"));
    } catch (VersionFormatException e) {
      logger.warn("The add-on " + id + " has no valid version: " + e.getMessage());
      return null;
    }
    ExtensionType type = "framework".equalsIgnoreCase(element.getAttribute("type"))
        ? ExtensionType.FRAMEWORK : ExtensionType.PLUGIN;
    URL location = null;
    String href = childAttribute(element, "location", "href");
    if (href != null && base != null) {
      try {
        location = new URL(base, href);
      } catch (MalformedURLException e) {
        logger.warn("The add-on " + id + " has a wrong location: " + href);
      }
    }
    String name = childText(element, "name");
    return new ExtensionInfo(id, name != null ? name : id, version, type, childText(element, "description"),
        childText(element, "license"), location, updateSiteUrl);
  }

  /**
   * @param element An element.
   * @param childName The name of a child element.
   * @return The trimmed text of the first such child, <code>null</code> when there is none.
   */
  private static String childText(Element element, String childName) {
    NodeList children = element.getElementsByTagNameNS(NAMESPACE, childName);
    return children.getLength() > 0 ? children.item(0).getTextContent().trim() : null;
  }

  /**
   * @param element An element.
   * @param childName The name of a child element.
   * @param attribute An attribute of the child.
   * @return The attribute of the first such child, <code>null</code> when there is none.
   */
  private static String childAttribute(Element element, String childName, String attribute) {
    NodeList children = element.getElementsByTagNameNS(NAMESPACE, childName);
    return children.getLength() > 0 ? ((Element) children.item(0)).getAttribute(attribute) : null;
  }

  /**
   * @return The add-on id.
   */
  public String getExtensionId() {
    return extensionId;
  }

  /**
   * @return The id that tells this add-on apart in lists: its id.
   */
  public String getResourceId() {
    return extensionId;
  }

  /**
   * @return The name shown.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The version.
   */
  public Version2 getVersion() {
    return version;
  }

  /**
   * @return The kind of add-on.
   */
  public ExtensionType getType() {
    return type;
  }

  /**
   * @return The description, may be <code>null</code>.
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return The licence text, may be <code>null</code>.
   */
  public String getLicense() {
    return license;
  }

  /**
   * @return The package to download, may be <code>null</code>.
   */
  public URL getLocation() {
    return location;
  }

  /**
   * @return The update site that offers the add-on, may be <code>null</code>.
   */
  public URL getUpdateSiteUrl() {
    return updateSiteUrl;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return name + " " + version;
  }
}
