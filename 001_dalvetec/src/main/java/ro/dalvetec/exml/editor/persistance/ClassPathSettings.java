package ro.dalvetec.exml.editor.persistance;

/**
 * The class path settings.
 */
public class ClassPathSettings<T> {
}
