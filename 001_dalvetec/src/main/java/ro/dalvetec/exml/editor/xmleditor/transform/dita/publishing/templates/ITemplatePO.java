package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

/**
 * The itemplate po.
 */
public interface ITemplatePO {
}
