package ro.dalvetec.xsd.pagexsd.ui.editor.page;

/**
 * XSD customization page: names the XSD page among the customization pages of a framework.
 */
public interface XsdCustomizationPage {}
