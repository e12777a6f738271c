package ro.dalvetec.exml.editor.json;

/**
 * Json x path effector.
 */
public class JsonXPathEffector {}
