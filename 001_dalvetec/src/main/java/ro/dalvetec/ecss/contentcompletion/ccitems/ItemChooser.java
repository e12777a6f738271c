package ro.dalvetec.ecss.contentcompletion.ccitems;

/**
 * The item chooser.
 */
public interface ItemChooser {
  /**
   * Choose.
   */
  String choose(String[] strings, boolean flag);
}
