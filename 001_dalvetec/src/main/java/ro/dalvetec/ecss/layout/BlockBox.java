package ro.dalvetec.ecss.layout;

/**
 * The block box.
 */
public interface BlockBox {
}
