package ro.dalvetec.exml.workspace.api.standalone.ui;

/**
 * The button.
 */
public class Button {
}
