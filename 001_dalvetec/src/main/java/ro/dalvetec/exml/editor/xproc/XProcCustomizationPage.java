package ro.dalvetec.exml.editor.xproc;

/**
 * X proc customization page.
 */
public interface XProcCustomizationPage {}
