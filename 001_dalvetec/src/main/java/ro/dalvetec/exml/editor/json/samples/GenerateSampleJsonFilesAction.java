package ro.dalvetec.exml.editor.json.samples;

/**
 * Generate sample json files action.
 */
public class GenerateSampleJsonFilesAction {}
