package ro.dalvetec.basic.util;

/**
 * TODO
 */
public class Base64Encoder {
}
