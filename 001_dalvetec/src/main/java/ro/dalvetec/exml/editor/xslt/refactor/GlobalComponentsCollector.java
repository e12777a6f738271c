package ro.dalvetec.exml.editor.xslt.refactor;

import java.net.URL;
import java.util.List;

import ro.dalvetec.componentscollector.ComponentsCollector;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.ComponentDocument;
import ro.dalvetec.componentscollector.model.ComponentLocation;
import ro.dalvetec.componentscollector.model.XsltComponentsCollector;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.AbstractComponentsCollector;

/**
 * Collects the XSLT components.
 * 
 *
 */
public class GlobalComponentsCollector extends AbstractComponentsCollector<ComponentDocument, ComponentDescriptor, ComponentLocation> {

  /**
   * Constructor.
   */
  public GlobalComponentsCollector() {
    // Defaults the XPath 2 flag to false.
    this(false);
  }
  
  /**
   * Constructor.
   * 
   * @param isXPath2 Flag passed to the base collector.
   */
  public GlobalComponentsCollector(boolean isXPath2) {
    super(isXPath2);
  }

  /**
   * The manager of the editors of the stylesheets whose components are collected.
   */
  private DitaMapEditorManager editorManager;

  /**
   * Sets the manager of the editors of the stylesheets whose components are collected.
   *
   * @param editorManager The editor manager.
   */
  public void setEditorManager(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
  }

  @Override
  protected String describeMainFiles(List<URL> urls) {
    // The message names an XSLT stylesheet as the kind of main file.
    return buildNotReferredMessage(urls, messages.getString("XSLT_Stylesheet"));
  }

  @Override
  protected ComponentsCollector<ComponentDocument, ComponentDescriptor, ComponentLocation> createComponents() {
    return new XsltComponentsCollector();
  }

  @Override
  protected String getMainFileLocation() {
    // The XSLT content type string is returned as the main file location.
    return "text/xsl";
  }

  @Override
  protected List<URL> filterMasterFiles(
      List<URL> urls) {
    // No filtering: every URL is kept and the same list is returned.
    return urls;
  }
}
