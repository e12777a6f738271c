/*
 * Adapts an editor page to the design-page API. Editability calls go to the host's parent XML
 * editor, focus requests go to the host page, and focus queries check the diagram or design-view
 * component when the host has one.
 */
package ro.dalvetec.exml.workspace.designpage;

import javax.swing.JComponent;

import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.design.WSDesignEditorPage;
import ro.dalvetec.exml.workspace.editorsupport.DefaultWSEditor;
import ro.dalvetec.xsd.pagexsd.SchemaDesignPage;

/**
 * Implements common things for Design like pages for the text editing or Design views.
 */
public class DesignEditorPageImpl implements WSDesignEditorPage {

  /**
   * The host editor page.
   */
  protected final EditorPage host;

  public DesignEditorPageImpl(EditorPage host) {
    this.host = host;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage#setReadOnly(ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason)
   */
  @Override
  public void setReadOnly(ReadOnlyReason reason) {
    // Making the page read-only switches the whole parent editor to non-editable.
    host.getParentEditor().setEditable(false);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage#setReadOnly(java.lang.String)
   */
  @Override
  public void setReadOnly(String reason) {
    host.getParentEditor().setEditable(false);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage#setEditable(boolean)
   */
  @Override
  public void setEditable(boolean editable) {
    host.getParentEditor().setEditable(editable);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage#isEditable()
   */
  @Override
  public boolean isEditable() {
    return host.getParentEditor().isEditable();
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage#getParentEditor()
   */
  @Override
  public WSEditor getParentEditor() {
    // A new wrapper is created on each call, so two calls return distinct objects. The editor is
    // passed as the scenario invoker only when it implements that interface, and null is passed
    // otherwise.
    XmlEditor xmlEditor = host.getParentEditor();
    return new DefaultWSEditor(xmlEditor, xmlEditor, (xmlEditor instanceof ScenarioInvoker) ? (ScenarioInvoker)xmlEditor : null);
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage#requestFocus()
   */
  @Override
  public void requestFocus() {
    host.requestFocusInPage();
  }
  
  /**
   * @see ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage#hasFocus()
   */
  @Override
  public boolean hasFocus() {
    // Ruler hosts report the focus of their diagram component. Schema design pages report the
    // focus of their design view's component, which must be a JComponent for the cast to succeed.
    // Any other host reports no focus, and a host that is both kinds is answered as a ruler host.
    if (host instanceof RulerHost) {
      return ((RulerHost)host).getDiagramComponent().hasFocus();
    }
    if (host instanceof SchemaDesignPage) {
      return ((JComponent)((SchemaDesignPage)host).getDesignView().getComponent()).hasFocus();
    }
    return false;
  }
}
