package ro.dalvetec.exml.editor.finders.search;

/**
 * Component searcher.
 */
public class ComponentSearcher {}
