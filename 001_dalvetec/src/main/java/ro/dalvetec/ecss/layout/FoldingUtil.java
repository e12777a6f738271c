package ro.dalvetec.ecss.layout;

/**
 * The folding util.
 */
public class FoldingUtil {
}
