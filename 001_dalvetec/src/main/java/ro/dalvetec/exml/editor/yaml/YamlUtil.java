package ro.dalvetec.exml.editor.yaml;

/**
 * Yaml util.
 */
public class YamlUtil {}
