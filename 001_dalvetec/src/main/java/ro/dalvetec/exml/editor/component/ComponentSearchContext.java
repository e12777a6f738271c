package ro.dalvetec.exml.editor.component;

/**
 * Component search context: the options that the quick assist hands to the component finder.
 */
public interface ComponentSearchContext extends Options2 {}
