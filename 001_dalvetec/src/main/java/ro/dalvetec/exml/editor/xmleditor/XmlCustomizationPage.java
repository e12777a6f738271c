package ro.dalvetec.exml.editor.xmleditor;

/**
 * The xml customization page.
 */
public interface XmlCustomizationPage {
}
