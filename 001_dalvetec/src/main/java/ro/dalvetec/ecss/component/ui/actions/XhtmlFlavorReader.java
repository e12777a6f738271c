package ro.dalvetec.ecss.component.ui.actions;

/**
 * The xhtml flavor reader.
 */
public class XhtmlFlavorReader {
}
