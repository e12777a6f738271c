package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The c.
 */
public class C {
}
