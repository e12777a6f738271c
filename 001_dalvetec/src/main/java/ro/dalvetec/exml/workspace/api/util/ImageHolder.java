package ro.dalvetec.exml.workspace.api.util;

/**
 * The image holder.
 */
public interface ImageHolder {
}
