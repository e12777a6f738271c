package ro.dalvetec.exml.ant;

/**
 * The ant home.
 */
public class AntHome {
}
