package ro.dalvetec.ecss.layout;

/**
 * The block box.
 */
public class BlockBox {
}
