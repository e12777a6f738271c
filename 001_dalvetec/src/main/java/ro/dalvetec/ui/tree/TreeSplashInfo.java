package ro.dalvetec.ui.tree;

/**
 * The version shown on the splash of the tree editor.
 */
public class TreeSplashInfo extends DefaultSplashInfo {

  @Override
  public String getLocalizedName(String locale) {
    return "Tree Editor";
  }
}
