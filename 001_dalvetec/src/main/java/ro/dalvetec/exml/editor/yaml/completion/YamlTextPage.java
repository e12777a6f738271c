package ro.dalvetec.exml.editor.yaml.completion;

/**
 * Yaml text page.
 */
public class YamlTextPage {}
