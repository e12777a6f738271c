package ro.dalvetec.ecss.strictediting;

/**
 * The block paste strategy.
 */
public class BlockPasteStrategy {
}
