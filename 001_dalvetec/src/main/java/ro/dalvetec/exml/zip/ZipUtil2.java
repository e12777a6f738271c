package ro.dalvetec.exml.zip;

/**
 * The zip util2.
 */
public class ZipUtil2 {
}
