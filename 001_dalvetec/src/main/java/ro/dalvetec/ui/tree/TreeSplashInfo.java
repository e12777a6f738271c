package ro.dalvetec.ui.tree;

/**
 * The tree splash info.
 */
public class TreeSplashInfo {
}
