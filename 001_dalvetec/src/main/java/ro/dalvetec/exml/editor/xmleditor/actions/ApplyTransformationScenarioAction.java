package ro.dalvetec.exml.editor.xmleditor.actions;

/**
 * The apply transformation scenario action.
 */
public class ApplyTransformationScenarioAction {
}
