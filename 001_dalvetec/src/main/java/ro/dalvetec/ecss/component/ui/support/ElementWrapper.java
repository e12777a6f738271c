package ro.dalvetec.ecss.component.ui.support;

/**
 * The element wrapper.
 */
public class ElementWrapper {
}
