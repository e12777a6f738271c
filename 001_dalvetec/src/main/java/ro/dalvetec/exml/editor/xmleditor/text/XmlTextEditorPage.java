package ro.dalvetec.exml.editor.xmleditor.text;

import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.List;
import javax.naming.Context;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.PageContainer;
import ro.dalvetec.exml.editor.PageContext;
import ro.dalvetec.exml.editor.pagetext.PageToolbar;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.ui.application.menu.ActionMenu;

/**
 * The xml text editor page.
 */
public class XmlTextEditorPage {

  /**
   * Creates an actions.
   */
  protected void createActions() {
  }

  /**
   * Returns the module types.
   */
  public ModuleType[] getModuleTypes() {
    return null;
  }

  /**
   * Returns the pluggable menu actions.
   */
  public List getPluggableMenuActions() {
    return null;
  }

  /**
   * Creates a content completion manager.
   */
  protected CCManager createContentCompletionManager() {
    return null;
  }

  /**
   * Creates a toolbar.
   */
  protected PageToolbar createToolbar() {
    return null;
  }

  /**
   * Creates a context menu.
   */
  protected ActionMenu createContextMenu() {
    return null;
  }

  /**
   * Returns the generic help page id.
   */
  protected String getGenericHelpPageID() {
    return null;
  }

  /**
   * Creates an outline viewer.
   */
  protected AdditionalDockableViewer createOutlineViewer() {
    return null;
  }

  /**
   * Tells whether code folding enabled.
   */
  protected boolean isCodeFoldingEnabled() {
    return false;
  }

  /**
   * Tells whether spell check enabled.
   */
  protected boolean isSpellCheckEnabled() {
    return false;
  }

  /**
   * Tells whether breadcrumbs enabled.
   */
  public boolean isBreadcrumbsEnabled() {
    return false;
  }

  /**
   * Loads the page.
   */
  public void loadPage(URL url, Reader reader, PageContext pageContext) throws IOException {
  }

  /**
   * Sets the foreground color.
   */
  public void setForegroundColor(Color fg) {
  }

  /**
   * Sets the background color.
   */
  public void setBackgroundColor(Color bg) {
  }

  /**
   * Sets the occurrences enabled.
   */
  public void setOccurrencesEnabled(boolean markOccurrences) {
  }

  /**
   * Inits the page components.
   */
  public void initPageComponents(PageContainer page) {
  }

  /**
   * Creates the xml text editor page.
   */
  public XmlTextEditorPage(XmlEditor xmlEditor, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
  }
}
