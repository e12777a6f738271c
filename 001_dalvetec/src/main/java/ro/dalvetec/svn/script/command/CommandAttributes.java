package ro.dalvetec.svn.script.command;

import java.io.File;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.w3c.dom.Element;

import ro.dalvetec.svn.script.ScriptException;

/**
 * Reads the attributes of the command elements of a test scenario script.
 */
final class CommandAttributes {

  /**
   * Utility class.
   */
  private CommandAttributes() {
  }

  /**
   * @return The value of a mandatory attribute.
   * @throws ScriptException When the attribute is missing or empty.
   */
  static String required(Element element, String name) throws ScriptException {
    String value = element.getAttribute(name);
    if (value.trim().isEmpty()) {
      throw new ScriptException("Missing attribute '" + name + "' of '" + element.getNodeName() + "'");
    }
    return value;
  }

  /**
   * @return The file the attribute names, relative to the base directory; the base directory
   *         itself when the attribute is missing.
   */
  static File file(File baseDir, Element element, String name) {
    String path = element.getAttribute(name);
    if (path.trim().isEmpty()) {
      return baseDir;
    }
    File file = new File(path);
    return file.isAbsolute() ? file : new File(baseDir, path);
  }

  /**
   * @return The revision the attribute gives, HEAD when it is missing.
   */
  static SVNRevision revision(Element element, String name) {
    String value = element.getAttribute(name);
    return value.trim().isEmpty() ? SVNRevision.HEAD : SVNRevision.parse(value.trim());
  }

  /**
   * @return The repository URL of a mandatory attribute.
   * @throws ScriptException When the attribute is missing.
   * @throws SVNException When the URL is malformed.
   */
  static SVNURL url(Element element, String name) throws ScriptException, SVNException {
    return SVNURL.parseURIEncoded(required(element, name));
  }
}
