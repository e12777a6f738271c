package ro.dalvetec.ecss.extensions.commons.operations;

/**
 * The commons operations util.
 */
public class CommonsOperationsUtil {
}
