package ro.dalvetec.ui.text.base;

/**
 * The text component support.
 */
public interface TextComponentSupport {
}
