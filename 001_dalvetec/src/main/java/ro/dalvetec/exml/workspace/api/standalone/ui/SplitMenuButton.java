package ro.dalvetec.exml.workspace.api.standalone.ui;

/**
 * The split menu button.
 */
public class SplitMenuButton {
}
