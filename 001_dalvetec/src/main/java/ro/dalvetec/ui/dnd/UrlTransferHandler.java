package ro.dalvetec.ui.dnd;

/**
 * The url transfer handler.
 */
public class UrlTransferHandler {
}
