package ro.dalvetec.exml.editor.json.author;

/**
 * Json author page.
 */
public class JsonAuthorPage {}
