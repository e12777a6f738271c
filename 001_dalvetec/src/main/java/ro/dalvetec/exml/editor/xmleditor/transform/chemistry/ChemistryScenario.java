package ro.dalvetec.exml.editor.xmleditor.transform.chemistry;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;

@SkipObfuscate(classes = SkipLevel.PRIVATE,
               fields = SkipLevel.PRIVATE,
               methods = SkipLevel.PRIVATE)
public class ChemistryScenario extends ANTScenario {

    /**
     * Public keys are also used by ChemistryScenarioSetup as transformer parameter names; private
     * keys are only read and written here.
     */
    public static final String EXEC_SCRIPT = "executableScript";

    private static final String INPUT_XML_URL = "xmlURL";

    public static final String INPUT_CSS_URL = "cssURL";

    private static final String OUTPUT_PATH = "outputPath";

    private static final String DUMP_STYLED_CONTENT = "dumpStyledContent";

    private static final String DUMP_FO = "dumpFO";

    public static final String CHEMISTRY_MAX_ALLOWED_MEMORY = "maxAllowedMemory";

    public static final String PRODUCE_PDF_UA = "pdfUA";

    public static final String ALL_CATALOGS_FILES = "catalogs";

    /**
     * Kept in this field, not as an ANT parameter, and defaults to true.
     */
    private boolean shouldUseFrameworkCSSs = true;

    /**
     * Constructor.
     */
    public ChemistryScenario() {
        // Unlike the named constructor, this one does not set the scenario type.
        super();
    }

    /**
     * @param name Scenario name
     */
    public ChemistryScenario(String name) {
        super(name);
        setType("XML_CHEMISTRY");
    }

    /**
     * @param xmlURL the xmlURL to set
     */
    @Override
    public void setInputXMLURL(String xmlURL) {
        // Each setter adds an ANT parameter under a fixed key and the matching getter reads back
        // that same key, so the two must keep using one constant.
        this.addANTParam(new ANTParameter(INPUT_XML_URL, "", xmlURL, 2));
    }

    /**
     * @return the xmlURL
     */
    @Override
    public String getInputXMLURL() {
        // Returns null when no parameter was ever added for the key, not an empty string.
        String result = null;
        ANTParameter antParam = this.getANTParam(INPUT_XML_URL);
        if (antParam != null) {
            result = antParam.getValue();
        }
        return result;
    }

    /**
     * @param cssURL the cssURL to set
     */
    public void setInputCSSURL(String cssURL) {
        this.addANTParam(new ANTParameter(INPUT_CSS_URL, "", cssURL, 2));
    }

    /**
     * @return the cssURL
     */
    public String getInputCSSURL() {
        String result = null;
        ANTParameter antParam = this.getANTParam(INPUT_CSS_URL);
        if (antParam != null) {
            result = antParam.getValue();
        }
        return result;
    }

    /**
     * @param outputFileURL the URL of the output file to set
     */
    public void setOutputSystemId(String outputFileURL) {
        this.addANTParam(new ANTParameter(OUTPUT_PATH, "", outputFileURL, 2));
    }

    /**
     * @return the output SystemId
     */
    public String getOutputSystemId() {
        String result = null;
        ANTParameter antParam = this.getANTParam(OUTPUT_PATH);
        if (antParam != null) {
            result = antParam.getValue();
        }
        return result;
    }

    /**
     * Sets whether the FO should be saved along with the file being transformed or not.
     * @param shouldDumpFO <code>true</code> if the FO file should be saved along with the
     *     file being transformed.
     */
    public void setShouldDumpFOFile(boolean shouldDumpFO) {
        // Stored as the text "true" or "false"; the getter parses it with Boolean.valueOf, so a
        // missing parameter or any other text reads as false.
        this.addANTParam(new ANTParameter(DUMP_FO, "", String.valueOf(shouldDumpFO), 0));
    }

    /**
     * @return <code>true</code> if the Chemistry scenario has set the preference
     * for saving the FO document along with the file being transformed.
     */
    public boolean shouldDumpFOFile() {
        boolean result = false;
        ANTParameter antParam = this.getANTParam(DUMP_FO);
        if (antParam != null) {
            result = Boolean.valueOf(antParam.getValue()).booleanValue();
        }
        return result;
    }

    /**
     * Sets whether the XML file filtered with styles should be saved along with the file being transformed or not.
     * @param shouldDumpAnnotatedXML <code>true</code> if the XML file should be saved along with the
     *     file being transformed.
     */
    public void setShouldDumpAnnotatedXML(boolean shouldDumpAnnotatedXML) {
        this.addANTParam(new ANTParameter(DUMP_STYLED_CONTENT, "", String.valueOf(shouldDumpAnnotatedXML), 0));
    }

    /**
     * @return <code>true</code> if the preference was selected to save the
     * XML file filtered with style information along with the file being transformed. <code>false</code> otherwise.
     */
    public boolean shouldDumpAnnotatedXML() {
        boolean result = false;
        ANTParameter antParam = this.getANTParam(DUMP_STYLED_CONTENT);
        if (antParam != null) {
            result = Boolean.valueOf(antParam.getValue()).booleanValue();
        }
        return result;
    }

    /**
     * @return Whether the framework CSS stylesheets should be used by default or not.
     */
    public boolean shouldUseFrameworkCSSs() {
       return shouldUseFrameworkCSSs;
    }

    /**
     * Sets whether the framework CSS stylesheets should be used by default or not.
     * @param shouldUseFrameworkCSSs <code>true</code> to use the framework CSS stylesheets by default.
     */
    public void setShouldUseFrameworkCSSs(boolean shouldUseFrameworkCSSs) {
        this.shouldUseFrameworkCSSs = shouldUseFrameworkCSSs;
    }
}
