package ro.dalvetec.exml.editor;

/**
 * The modified status holder.
 */
public class ModifiedStatusHolder {
}
