package ro.dalvetec.exml.project;

/**
 * The project tree popup.
 */
public class ProjectTreePopup {
}
