package ro.dalvetec.exml.editor;

/**
 * The xquery comment delimiters.
 */
public class XQueryCommentDelimiters {
}
