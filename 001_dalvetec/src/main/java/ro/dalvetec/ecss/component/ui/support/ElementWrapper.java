package ro.dalvetec.ecss.component.ui.support;

/**
 * The element wrapper.
 */
public interface ElementWrapper {
}
