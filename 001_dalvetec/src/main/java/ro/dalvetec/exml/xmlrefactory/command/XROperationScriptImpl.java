package ro.dalvetec.exml.xmlrefactory.command;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The script of a refactoring operation: an XSLT stylesheet or an XQuery Update script, given by
 * its location in the operation descriptor.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XROperationScriptImpl implements XROperationScript {

  /**
   * The location of the script, relative to the descriptor until
   * {@link #makeAbsoluteLocation(File)} resolves it.
   */
  @XmlAttribute(name = "href", required = true)
  private String location;

  /**
   * The kind of script.
   */
  @XmlAttribute(name = "type", required = false)
  private XROperationScriptType type;

  /**
   * Constructor for the descriptor reader.
   */
  public XROperationScriptImpl() {
  }

  /**
   * Constructor.
   *
   * @param location The location of the script.
   * @param type The kind of script.
   */
  public XROperationScriptImpl(String location, XROperationScriptType type) {
    this.location = location;
    this.type = type;
  }

  /**
   * @return The location of the script.
   */
  public String getLocation() {
    return location;
  }

  /**
   * @return The kind of script given in the descriptor, else the one its extension tells: XSLT
   * for <code>.xsl</code> and <code>.xslt</code>, XQuery Update otherwise.
   */
  @Override
  public XROperationScriptType getType() {
    if (type != null) {
      return type;
    }
    String lower = location != null ? location.toLowerCase() : "";
    return lower.endsWith(".xsl") || lower.endsWith(".xslt")
        ? XROperationScriptType.XSLT : XROperationScriptType.XQUERY_UPDATE;
  }

  /**
   * Resolves the location against the folder holding the descriptor.
   *
   * @param folder The folder holding the descriptor.
   */
  public void makeAbsoluteLocation(File folder) {
    if (location == null || folder == null) {
      return;
    }
    try {
      String base = folder.getAbsoluteFile().toURI().toString();
      if (!base.endsWith("/")) {
        base += "/";
      }
      location = new URL(new URL(base), location.replace('\\', '/')).toString();
    } catch (MalformedURLException e) {
      location = new File(folder, location).getAbsoluteFile().toURI().toString();
    }
  }

  @Override
  public String toString() {
    return getType() + " " + location;
  }
}
