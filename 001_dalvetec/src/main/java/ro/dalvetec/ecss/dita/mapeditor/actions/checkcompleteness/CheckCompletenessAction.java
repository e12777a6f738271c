package ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorAccess;

/**
 * The DITA Maps Manager's "Validate and check for completeness" action: the map checker of
 * {@link CompletenessCheckAction} run over the map of the manager's editor.
 */
public class CheckCompletenessAction extends CompletenessCheckAction {
  /**
   * Constructor.
   *
   * @param editorAccess The map editor (an {@link XmlEditor}, as the manager's map editor is).
   * @param mapView The map tree the action belongs to.
   * @param editorHandle The DITA Maps Manager.
   */
  public CheckCompletenessAction(XmlEditorAccess editorAccess, DitaActionContext mapView,
      DitaMapEditorManager editorHandle) {
    super((XmlEditor) editorAccess, mapView, editorHandle);
  }
}
