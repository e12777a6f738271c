package ro.dalvetec.exml.editor.json.author;

/**
 * Json author navigation.
 */
public class JsonAuthorNavigation {}
