/*
 * Builds the editor page that an editor component hosts, choosing a concrete editor class from the
 * component's MIME type. The constructor hands every argument to the superclass. The createEditor
 * override drops the pages array and delegates to the static createEditorInternal. That method
 * resolves the initial page, returns null for a null MIME type, matches the type against a fixed
 * set of exact strings, falls back to a generic page for anything else, and applies the initial
 * page before returning.
 */
package ro.dalvetec.ecss.extensions.api.component;

import java.awt.Frame;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.editor.InitialPage;
import ro.dalvetec.exml.editor.InitialPages;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.exf.ExfEditor;
import ro.dalvetec.exml.editor.db.MarkdownEditor;
import ro.dalvetec.exml.editor.wsdl.WsdlEditor;
import ro.dalvetec.exml.editor.json.JsonEditor;
import ro.dalvetec.exml.editor.json.JsonSchemaEditor;
import ro.dalvetec.exml.editor.html.XhtmlEditor;
import ro.dalvetec.exml.editor.xquery.XQueryEditor;
import ro.dalvetec.exml.editor.xslt.refactor.XslEditor;
import ro.dalvetec.exml.editor.cssoutline.CssEditor;
import ro.dalvetec.exml.editor.rnceditor.RncEditor;
import ro.dalvetec.exml.editor.ant.AntEditor;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.exml.editor.yaml.YamlEditorPage;
import ro.dalvetec.exml.workspace.impl.editors.EditorManager;
import ro.dalvetec.exml.editor.html.HtmlEditor;
import ro.dalvetec.exml.editor.generic.GenericEditorPage;
import ro.dalvetec.exml.editor.dtd.DtdEditor;
import ro.dalvetec.exml.editor.sql.SqlEditor;
import ro.dalvetec.exml.editor.javascript.JavascriptEditor;
import ro.dalvetec.exml.editor.json5.Json5Editor;
import ro.dalvetec.exml.editor.jsonl.JsonlEditor;
import ro.dalvetec.exml.editor.xsdeditor.XsdEditor;
import ro.dalvetec.exml.editor.rng.RngEditor;
import ro.dalvetec.exml.editor.nvdl.NvdlEditor;
import ro.dalvetec.exml.editor.schematron.SchematronEditor;
import ro.dalvetec.exml.editor.xproc.XProcEditor;
import ro.dalvetec.exml.editor.xsltunit.XspecEditor;
import ro.dalvetec.exml.editor.less.LessEditor;

/**
 * Editor component provider.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public final class GenericEditorComponentProvider extends AbstractComponentProvider {

  /**
   * Constructor.
   * 
   * @param editorManager The editor manager.
   * @param frame         The parent frame.
   * @param pages The editor pages to be created for the component, ordered as they appear in the component.
   * @param initialPage   The name of the initial page that should be selected in the editor.
   * @param mimeType      The MIME type for the loaded editor.
   * @throws AuthorComponentException If the component cannot be created.
   */
  GenericEditorComponentProvider(EditorManager editorManager, Frame frame, String[] pages, String initialPage,
      String mimeType) throws AuthorComponentException {
    // The constructor keeps no state of its own; any AuthorComponentException raised by the
    // superclass propagates unchanged to the caller.
    super(editorManager, frame, pages, initialPage, mimeType);
  }
  
  @Override
  protected EditorPageHost createEditor(
      EditorManager editorManager,
      Frame frame, 
      String[] pages, 
      String initialPage, 
      String mimeType) 
          throws AuthorComponentException{
    // The pages array is not forwarded, so no page filtering happens here. The allowed pages are
    // enforced instead by the page validator that EditorComponentFactory installs while this
    // provider is being constructed. The EditorManager passed on is accepted where a
    // DitaMapEditorManager is declared.
    return createEditorInternal(editorManager, frame, initialPage, mimeType);
  }
  
  /**
   * The editor page for a specified MIME type
   * 
   * @param editorManager The editor manager.
   * @param frame         The parent frame.
   * @param initialPage   The name of the initial page that should be selected in the editor.
   * @param mimeType      The MIME type for the loaded editor.
   * @return The editor, or {@code null} if the MIME type is {@code null}.
   * @throws ro.dalvetec.ecss.extensions.api.component.AuthorComponentException If the editor cannot be created.
   */
  public static EditorPageHost createEditorInternal(
      DitaMapEditorManager editorManager,
      Frame frame,
      String initialPage,
      String mimeType) 
          throws AuthorComponentException {
    InitialPage initialPageObj = null;
    
    // A name chosen by the caller is wrapped with the flag true, and "Unknown" is treated like
    // null. For example, initialPage "Unknown" with mimeType "text/css" ends up with the page from
    // InitialPages.getInitialPage("text/css"), flagged false.
    if(initialPage != null && !"Unknown".equals(initialPage)){
      initialPageObj = new InitialPage(initialPage, true);
    }
    
    EditorPageHost editorPage;
    // The null check sits before the default lookup, so InitialPages.getInitialPage is never asked
    // about a null type. A null type yields null even when an explicit initial page was given.
    if(mimeType == null) {
      return null;
    }
    
    if(initialPageObj == null){
      // The false flag separates a default taken from the MIME type from a page the caller asked
      // for.
      initialPageObj = new InitialPage(InitialPages.getInitialPage(mimeType), false);
    }
    
    // Matching uses exact, case-sensitive equals with no parameter stripping. A value such as
    // "text/XML" or "text/xml; charset=UTF-8" therefore falls through to the generic page. The
    // editor constructors differ in how many trailing null arguments they take, so each branch
    // follows its own class's signature.
    if ( mimeType.equals("text/xml") ) {
      editorPage = new XmlEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/xsl") ) {
      editorPage = new XslEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/ant") ) {
      editorPage = new AntEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/wsdl") ) {
      editorPage = new WsdlEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/dtd") ) {
      editorPage = new DtdEditor(frame, editorManager,
          null, null);
    } else if ( mimeType.equals("text/xquery") ) {
      editorPage = new XQueryEditor(frame, editorManager,
          null, null, null, null);
    } else if ( mimeType.equals("text/sql") ) {
      editorPage = new SqlEditor(frame, editorManager,
          null, null);
    } else if ( mimeType.equals("text/javascript") ) {
      editorPage = new JavascriptEditor(frame, editorManager,
          null, null, null);
    }  else if ( mimeType.equals("text/json") ) {
      editorPage = new JsonEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/json5") ) {
      editorPage = new Json5Editor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/jsonl") ) {
      editorPage = new JsonlEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/json-schema") ) {
      editorPage = new JsonSchemaEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/yaml") ) {
      editorPage = new YamlEditorPage(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/rnc") ) {
      editorPage = new RncEditor(frame, editorManager,
          null, null);
    } else if ( mimeType.equals("text/xsd") ) {
      editorPage = new XsdEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/rng") ) {
      editorPage = new RngEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/nvdl") ) {
      editorPage = new NvdlEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/sch") ) {
      editorPage = new SchematronEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/xproc") ) {
      editorPage = new XProcEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/xspec") ) {
      editorPage = new XspecEditor(frame, editorManager,
          null, null, null);
    } else if ( mimeType.equals("text/css") ) {
      editorPage = new CssEditor(frame, editorManager,
          null, null);
    } else if ( mimeType.equals("text/less") ) {
      editorPage = new LessEditor(frame, editorManager,
          null, null);
    } else if ( mimeType.equals("text/markdown") ) {
      editorPage = new MarkdownEditor(frame, editorManager,
          null, null);
    } else if ( mimeType.equals("text/html") ) {
      editorPage = new HtmlEditor(frame, editorManager,
          null, null, null, null);
    } else if ( mimeType.equals("application/xhtml+xml") ) {
      editorPage = new XhtmlEditor(frame, editorManager,
          null, null, null, null);
    } else if ( mimeType.equals("text/exf") ) {
      editorPage = new ExfEditor(frame, editorManager,
          null, null, null);
    } else {
      // This branch handles every type not listed above, and it is the only one that passes the
      // MIME type itself to the page it builds.
      editorPage = new GenericEditorPage(frame, editorManager,
          mimeType, null, null, null);
    }
    // Every branch that creates a page reaches this line, so each returned page carries the
    // resolved initial page, either the caller's choice or the type's default.
    editorPage.setInitialPage(initialPageObj);
    return editorPage;
  }
  
}
