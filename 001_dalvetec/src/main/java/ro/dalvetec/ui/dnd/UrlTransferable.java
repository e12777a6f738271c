package ro.dalvetec.ui.dnd;

/**
 * The url transferable.
 */
public class UrlTransferable {
}
