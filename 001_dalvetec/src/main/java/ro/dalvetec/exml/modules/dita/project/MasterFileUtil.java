package ro.dalvetec.exml.modules.dita.project;

/**
 * The master file util.
 */
public class MasterFileUtil {
}
