package ro.dalvetec.exml.editor.xmleditor.page;

import ro.dalvetec.ui.marks.BreakPointCreator;
import ro.dalvetec.ui.marks.EditorPanelHost;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.List;
import javax.swing.JComponent;
import ro.dalvetec.exml.ViewStateListener;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.EditorPanelInfo;
import ro.dalvetec.exml.editor.LanguageDelimiters;
import ro.dalvetec.exml.editor.PageComponentsHolder;
import ro.dalvetec.exml.editor.pagetext.PageTextMenu;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.ui.application.menu.ActionMenu;

/**
 * The xml page.
 */
public class XmlPage {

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
   * Loads the page.
   */
  public void loadPage(URL contentURL, Reader contentReader, EditorPanelInfo editorPanelInfo) throws IOException {
  }

  /**
   * Tells whether schema diagram enabled.
   */
  public boolean isSchemaDiagramEnabled() {
    return false;
  }

  /**
   * Creates a schema diagram view.
   */
  protected JComponent createSchemaDiagramView(ViewStateListener vsl) {
    return null;
  }

  /**
   * Creates a text menu.
   */
  protected PageTextMenu createTextMenu() {
    return null;
  }

  /**
   * Creates a context menu.
   */
  protected ActionMenu createContextMenu() {
    return null;
  }

  /**
   * Creates an additional dockable viewer.
   */
  protected AdditionalDockableViewer[] createAdditionalDockableViewer() {
    return null;
  }

  /**
   * Returns the page type.
   */
  public int getPageType() {
    return 0;
  }

  /**
   * Returns the generic help page id.
   */
  protected String getGenericHelpPageID() {
    return null;
  }

  /**
   * Creates an outline.
   */
  protected AdditionalDockableViewer createOutline() {
    return null;
  }

  /**
   * Tells whether default page.
   */
  public boolean isDefaultPage() {
    return false;
  }

  /**
   * Sets the occurrences color.
   */
  public void setOccurrencesColor(Color color) {
  }

  /**
   * Sets the secondary occurrences color.
   */
  public void setSecondaryOccurrencesColor(Color color) {
  }

  /**
   * Sets the mark occurrences enabled.
   */
  public void setMarkOccurrencesEnabled(boolean status) {
  }

  /**
   * Inits the page components.
   */
  public void initPageComponents(PageComponentsHolder componentsHolder) {
  }

  /**
   * Returns the language delimiters.
   */
  public LanguageDelimiters[] getLanguageDelimiters() {
    return null;
  }

  /**
   * Creates the xml page.
   */
  public XmlPage(XmlEditor xmlEditor, BreakPointCreator breakPointCreator, EditorPanelHost editorPanelHost) {
  }
}
