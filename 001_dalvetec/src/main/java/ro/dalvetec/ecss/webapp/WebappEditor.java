package ro.dalvetec.ecss.webapp;

/**
 * The webapp editor.
 */
public class WebappEditor {
}
