package ro.dalvetec.ecss.layout;

/**
 * The edge box.
 */
public class EdgeBox {
}
