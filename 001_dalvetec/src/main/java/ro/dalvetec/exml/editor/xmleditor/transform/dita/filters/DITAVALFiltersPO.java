package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

/**
 * The ditavalfilters po.
 */
public class DITAVALFiltersPO {
}
