package ro.dalvetec.exml.controllers.templates;

/**
 * The template processor.
 */
public class TemplateProcessor {
}
