package ro.dalvetec.exml.editor.xmleditor.actions;

/**
 * The configure validation action.
 */
public class ConfigureValidationAction {
}
