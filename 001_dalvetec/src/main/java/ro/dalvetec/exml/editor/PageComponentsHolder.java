package ro.dalvetec.exml.editor;

/**
 * The page components holder.
 */
public interface PageComponentsHolder {
}
