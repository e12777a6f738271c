package ro.dalvetec.exml.editor;

/**
 * The container of the components of a text page (a holder of them).
 */
public interface PageContainer extends PageComponentsHolder {
}
