package ro.dalvetec.ecss.extensions.api;

import com.valtevik.editor.editors.TextDnDListener;
import java.net.URL;
import ro.dalvetec.ecss.extensions.api.link.ElementLocatorProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.spell.SpellCheckerHelper;
import ro.dalvetec.ecss.extensions.api.table.operations.AuthorTableOperationsHandler;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AuthorDnDListener;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * The extensions a framework (a document type) gives the editors of its documents: each member
 * creates or gives one kind of extension (a reference resolver, a styles filter, table support,
 * a schema aware editing handler...). A framework's bundle extends this one and overrides the
 * members of the extensions it has; the defaults here mean "no such extension" (<code>null</code>,
 * or <code>false</code>), and the editors then work as they do for a document of no framework.
 * Only the description and the ID of the document type must be given.
 */
public abstract class ExtensionsBundle implements Extension {
  /**
   * @return The customizer of the names and icons the outline shows for the nodes;
   *         <code>null</code>: none, the nodes are shown by their names.
   */
  public XMLNodeRendererCustomizer createXMLNodeCustomizer() {
    return null;
  }

  /**
   * @return What the bundle is, for the user.
   */
  @Override
  public abstract String getDescription();

  /**
   * @param documentType The name of the document type.
   * @return The ID of the help page of the document type; <code>null</code>: it has none.
   */
  public String getHelpPageID(String documentType) {
    return null;
  }

  /**
   * @return The ID of the document type (the framework) whose extensions these are.
   */
  public abstract String getDocumentTypeID();

  /**
   * @return Resolves the references of the documents (their content kept elsewhere);
   *         <code>null</code>: none, only the XInclude and entity references are resolved.
   */
  public AuthorReferenceResolver createAuthorReferenceResolver() {
    return null;
  }

  /**
   * @return Changes the styles the CSS gives the nodes; <code>null</code>: none.
   */
  public StylesFilter createAuthorStylesFilter() {
    return null;
  }

  /**
   * @return Tells the spans of the table cells; <code>null</code>: none, cells span one column
   *         and one row.
   */
  public AuthorTableCellSpanProvider createAuthorTableCellSpanProvider() {
    return null;
  }

  /**
   * @return Tells the widths of the table columns; <code>null</code>: none, the CSS gives them.
   */
  public AuthorTableColumnWidthProvider createAuthorTableColumnWidthProvider() {
    return null;
  }

  /**
   * @return Told when the extensions are activated and deactivated for an editor;
   *         <code>null</code>: none.
   */
  public AuthorExtensionStateListener createAuthorExtensionStateListener() {
    return null;
  }

  /**
   * @return Handles the drops on the Author page; <code>null</code>: none, the page's own
   *         handling runs.
   */
  public AuthorDnDListener createAuthorAWTDndListener() {
    return null;
  }

  /**
   * @return Handles the drops on the Text page in the Eclipse plug-in; <code>null</code>: none.
   */
  public TextDnDListener createTextSWTDndListener() {
    return null;
  }

  /**
   * @return Finds the elements that links point at; <code>null</code>: none, links are followed
   *         by ID.
   */
  public ElementLocatorProvider createElementLocatorProvider() {
    return null;
  }

  /**
   * @return Tells the attributes whose values must stay unique (IDs) when content is copied;
   *         <code>null</code>: none.
   */
  public UniqueAttributesRecognizer getUniqueAttributesIdentifier() {
    return null;
  }

  /**
   * @return Changes the documents before they are shown; <code>null</code>: none.
   */
  public AuthorPreloadProcessor createAuthorPreloadProcessor() {
    return null;
  }

  /**
   * @return Tells the separators drawn between the table cells; <code>null</code>: none.
   */
  public AuthorTableCellSepProvider createAuthorTableCellSepProvider() {
    return null;
  }

  /**
   * @return Handles the Author page's edits (typing, Enter, paste) the framework's own way;
   *         <code>null</code>: none, the page's own handling runs.
   */
  public AuthorActionEventHandler getAuthorActionEventHandler() {
    return null;
  }

  /**
   * @return What the framework adds to the web editor (the order of the content completion
   * proposals), <code>null</code> when it adds nothing: a framework's bundle overrides it.
   */
  public WebappExtensionsProvider getWebappExtensionsProvier() {
    return null;
  }

  /**
   * @return Handles the edits that must keep the document valid; <code>null</code>: none, the
   *         program's schema aware editing runs.
   */
  public AuthorSchemaAwareEditingHandler getAuthorSchemaAwareEditingHandler() {
    return null;
  }

  /**
   * @return Handles the table operations (insert rows, join cells); <code>null</code>: none.
   */
  public AuthorTableOperationsHandler getAuthorTableOperationsHandler() {
    return null;
  }

  /**
   * @return Tells the words the spell checker checks; <code>null</code>: none, the text is
   *         checked as it is.
   */
  public SpellCheckerHelper getSpellCheckerHelper() {
    return null;
  }

  /**
   * Document types whose content references are not XInclude elements override this.
   *
   * @param node A node.
   * @return <code>true</code> if the node is a reference to content kept elsewhere; by default,
   * no node is.
   */
  public boolean isContentReference(AuthorNode node) {
    return false;
  }

  /**
   * @param url The location a reference names.
   * @param authorNode The node of the reference.
   * @param text The reference as written.
   * @param authorAccess The access to the document.
   * @return The location the framework resolves the reference to; <code>null</code>: none,
   *         the reference is resolved as a URL.
   */
  public URL resolveCustomHref(URL url, AuthorNode authorNode, String text, AuthorAccess authorAccess) {
    return null;
  }
}
