package ro.dalvetec.exml.editor.yaml.conversion;

/**
 * Yaml json conversion action.
 */
public class YamlJsonConversionAction {}
