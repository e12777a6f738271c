package ro.dalvetec.exml.workspace.images.holders;

/**
 * The buffered image holder.
 */
public class BufferedImageHolder {
}
