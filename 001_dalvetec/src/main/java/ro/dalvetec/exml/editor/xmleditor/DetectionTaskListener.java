package ro.dalvetec.exml.editor.xmleditor;

/**
 * The detection task listener.
 */
public class DetectionTaskListener {
}
