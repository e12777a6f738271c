package ro.dalvetec.ecss.webapp.access;

/**
 * The webapp ws editor.
 */
public class WebappWSEditor {
}
