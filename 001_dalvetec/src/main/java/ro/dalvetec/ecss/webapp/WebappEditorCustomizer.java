package ro.dalvetec.ecss.webapp;

/**
 * The webapp editor customizer.
 */
public class WebappEditorCustomizer {
}
