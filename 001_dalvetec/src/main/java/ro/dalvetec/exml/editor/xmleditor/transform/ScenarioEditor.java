package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The scenario editor.
 */
public class ScenarioEditor {
}
