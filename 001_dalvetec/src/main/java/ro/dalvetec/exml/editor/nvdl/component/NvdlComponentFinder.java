package ro.dalvetec.exml.editor.nvdl.component;

/**
 * Nvdl component finder.
 */
public class NvdlComponentFinder {}
