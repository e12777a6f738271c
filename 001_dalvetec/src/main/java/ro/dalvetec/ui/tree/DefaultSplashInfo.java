package ro.dalvetec.ui.tree;

/**
 * The default splash info.
 */
public class DefaultSplashInfo {
}
