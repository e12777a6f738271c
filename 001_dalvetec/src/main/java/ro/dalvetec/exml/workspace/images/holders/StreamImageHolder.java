package ro.dalvetec.exml.workspace.images.holders;

/**
 * The stream image holder.
 */
public class StreamImageHolder {
}
