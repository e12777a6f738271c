package ro.dalvetec.ecss.component.editor.heavy;

/**
 * The browser editor.
 */
public class BrowserEditor {
}
