package ro.dalvetec.ecss.layout;

/**
 * The edge box.
 */
public interface EdgeBox {
}
