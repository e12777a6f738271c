package ro.dalvetec.ecss.layout;

/**
 * The text box.
 */
public class TextBox {
}
