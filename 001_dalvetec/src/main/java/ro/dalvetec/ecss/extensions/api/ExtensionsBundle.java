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
 * The extensions bundle.
 */
public class ExtensionsBundle implements Extension {
  /**
   * Create xml node customizer.
   */
  public XMLNodeRendererCustomizer createXMLNodeCustomizer() {
    return null;
  }

  /**
   * Gets the description.
   */
  public String getDescription() {
    return null;
  }

  /**
   * Gets the help page id.
   */
  public String getHelpPageID(String documentType) {
    return null;
  }

  /**
   * Gets the document type id.
   */
  public String getDocumentTypeID() {
    return null;
  }

  /**
   * Create author reference resolver.
   */
  public AuthorReferenceResolver createAuthorReferenceResolver() {
    return null;
  }

  /**
   * Create author styles filter.
   */
  public StylesFilter createAuthorStylesFilter() {
    return null;
  }

  /**
   * Create author table cell span provider.
   */
  public AuthorTableCellSpanProvider createAuthorTableCellSpanProvider() {
    return null;
  }

  /**
   * Create author table column width provider.
   */
  public AuthorTableColumnWidthProvider createAuthorTableColumnWidthProvider() {
    return null;
  }

  /**
   * Create author extension state listener.
   */
  public AuthorExtensionStateListener createAuthorExtensionStateListener() {
    return null;
  }

  /**
   * Create author awt dnd listener.
   */
  public AuthorDnDListener createAuthorAWTDndListener() {
    return null;
  }

  /**
   * Create text swt dnd listener.
   */
  public TextDnDListener createTextSWTDndListener() {
    return null;
  }

  /**
   * Create element locator provider.
   */
  public ElementLocatorProvider createElementLocatorProvider() {
    return null;
  }

  /**
   * Gets the unique attributes identifier.
   */
  public UniqueAttributesRecognizer getUniqueAttributesIdentifier() {
    return null;
  }

  /**
   * Create author preload processor.
   */
  public AuthorPreloadProcessor createAuthorPreloadProcessor() {
    return null;
  }

  /**
   * Create author table cell sep provider.
   */
  public AuthorTableCellSepProvider createAuthorTableCellSepProvider() {
    return null;
  }

  /**
   * Gets the author action event handler.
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
   * Gets the author schema aware editing handler.
   */
  public AuthorSchemaAwareEditingHandler getAuthorSchemaAwareEditingHandler() {
    return null;
  }

  /**
   * Gets the author table operations handler.
   */
  public AuthorTableOperationsHandler getAuthorTableOperationsHandler() {
    return null;
  }

  /**
   * Gets the spell checker helper.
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
   * Resolve custom href.
   */
  public URL resolveCustomHref(URL uRL, AuthorNode authorNode, String text, AuthorAccess authorAccess) {
    return null;
  }
}
