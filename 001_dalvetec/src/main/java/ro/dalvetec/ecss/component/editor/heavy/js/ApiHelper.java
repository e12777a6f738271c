package ro.dalvetec.ecss.component.editor.heavy.js;

/**
 * The api helper.
 */
public class ApiHelper {
}
