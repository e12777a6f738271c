package ro.dalvetec.exml.workspace.api.editor.page.ditamap.model;

/**
 * The ditamap model.
 */
public interface DITAMapModel {
}
