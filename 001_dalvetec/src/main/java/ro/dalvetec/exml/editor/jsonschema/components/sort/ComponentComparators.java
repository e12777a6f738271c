package ro.dalvetec.exml.editor.jsonschema.components.sort;

/**
 * Component comparators.
 */
public class ComponentComparators {}
