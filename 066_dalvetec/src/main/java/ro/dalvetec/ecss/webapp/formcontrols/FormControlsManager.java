package ro.dalvetec.ecss.webapp.formcontrols;

/**
 * The form controls manager.
 */
public class FormControlsManager {
}
