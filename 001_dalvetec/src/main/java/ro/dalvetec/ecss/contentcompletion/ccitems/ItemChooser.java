package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The item chooser.
 */
public interface ItemChooser {
}
