package ro.dalvetec.xml.xpath;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * The namespace prefixes of the document in the current editor: those an XQuery declares
 * (<code>module namespace</code>, <code>declare namespace</code>, <code>import module/schema
 * namespace</code>) and those an XML document declares with <code>xmlns:</code> attributes. An
 * XQuery run on a library module predeclares them.
 */
public final class NamespacesProvider {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(NamespacesProvider.class.getName());

  /** An XQuery namespace declaration: group 1 the prefix, group 3 the URI. */
  private static final Pattern XQUERY_DECLARATION = Pattern.compile(
      "(?:module|declare|import\\s+(?:module|schema))\\s+namespace\\s+([\\w.\\-]+)\\s*=\\s*(['\"])(.*?)\\2");

  /** An XML namespace declaration with a prefix: group 1 the prefix, group 3 the URI. */
  private static final Pattern XML_DECLARATION = Pattern.compile(
      "\\sxmlns:([\\w.\\-]+)\\s*=\\s*(['\"])(.*?)\\2");

  private NamespacesProvider() {
  }

  /**
   * @return The prefixes the current editor's document declares, mapped to their namespace URIs,
   *     the first declaration of a prefix winning; <code>null</code> when no editor is open.
   */
  public static Map<String, String> getNamespaces() {
    PluginWorkspace workspace = PluginWorkspaceProvider.getPluginWorkspace();
    WSEditor editor = workspace != null ? workspace.getCurrentEditorAccess(PluginWorkspace.MAIN_EDITING_AREA) : null;
    if (editor == null) {
      return null;
    }
    StringBuilder text = new StringBuilder();
    try (Reader reader = editor.createContentReader()) {
      if (reader == null) {
        return null;
      }
      char[] buffer = new char[8192];
      for (int read = reader.read(buffer); read != -1; read = reader.read(buffer)) {
        text.append(buffer, 0, read);
      }
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
    return getNamespaces(text);
  }

  /**
   * @param text The text of an XQuery or XML document.
   * @return The prefixes it declares, mapped to their namespace URIs, the first declaration of a
   *     prefix winning.
   */
  static Map<String, String> getNamespaces(CharSequence text) {
    Map<String, String> namespaces = new LinkedHashMap<String, String>();
    for (Pattern pattern : new Pattern[] {XQUERY_DECLARATION, XML_DECLARATION}) {
      Matcher matcher = pattern.matcher(text);
      while (matcher.find()) {
        namespaces.putIfAbsent(matcher.group(1), matcher.group(3));
      }
    }
    return namespaces;
  }
}
