/*
 * Sets up the Chemistry transformation scenarios that run through an Ant build file.
 * createScenario fills in defaults, and prepareScenario applies the console option and the fixed
 * build file. configureTransformer passes several values to the transformer as parameters: the
 * memory limit, the PDF flag, the catalog list, the processor script path and, when framework CSS
 * is enabled, a stylesheet list. That list holds the input document's non-inline CSS URLs, made
 * absolute, followed by any user CSS, each quoted and separated by spaces.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.chemistry;

import java.net.URL;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.xml.transform.Transformer;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.CssGroupFactory;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.DocumentSource;
import ro.dalvetec.exml.editor.xmleditor.ScenarioPropertySource;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.AntTransformer;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.catalogresolver.CatalogFilesArgumentBuilder;

public class ChemistryScenarioSetup extends AntTransformer {

    /**
     * Relative build file path, applied both when a scenario is created and again in
     * prepareScenario.
     */
    private static final String BUILD_FILE_PATH = "tools/chemistry/build_chemistry.xml";

    @Override
    public Scenario createScenario(String scenarioName) {
        // The name-taking constructor also sets the scenario type to XML_CHEMISTRY. The URL,
        // output, working-dir values below are stored as editor-variable text, not expanded here.
        ChemistryScenario result = new ChemistryScenario(scenarioName);
        result.setInputXMLURL("${currentFileURL}");
        result.setOutputSystemId("${cfd}/${cfn}.pdf");
        result.setWorkingDir("${oxygenInstallDir}");
        result.setBuildFilePath(BUILD_FILE_PATH);
        result.setJVMArgs("-Xmx256m");
        result.setDefaultScenario(true);
        result.setOpenInBrowser(true);
        result.setShouldUseFrameworkCSSs(true);
        return result;
    }

    /**
     * @see ro.dalvetec.exml.editor.xmleditor.transform.ant.AntTransformer#
     * prepareScenario(ro.dalvetec.exml.editor.xmleditor.transform.ant.ANTScenario)
     */
    @Override
    protected void prepareScenario(ANTScenario scenario) {
        super.prepareScenario(scenario);
        scenario.setShowConsoleAlways(Options.getInstance().getBooleanProperty("chemistry.always.show.console.enabled"));;
        // Set after the super call so this build file is the one in effect, whatever the super
        // call left.
        scenario.setBuildFilePath(BUILD_FILE_PATH);
    }

    /**
     * @see ro.dalvetec.exml.editor.xmleditor.transform.ant.AntTransformer#configureTransformer(javax.xml.transform.Transformer, ro.dalvetec.exml.editor.xmleditor.transform.Scenario, ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel)
     */
    @Override
    protected void configureTransformer(Transformer transformer, Scenario scenario,
            XmlEditorPanel editorPanel) {
        // The inherited configuration runs first, and the Chemistry parameters are layered on top
        // of it.
        super.configureTransformer(transformer, scenario, editorPanel);
        transformer.setParameter(
                ChemistryScenario.CHEMISTRY_MAX_ALLOWED_MEMORY,
                String.valueOf(Options.getInstance().getIntegerProperty(
                        "chemistry.memory")));
        transformer.setParameter(
                ChemistryScenario.PRODUCE_PDF_UA,
                String.valueOf(Options.getInstance().getBooleanProperty(
                        "chemistry.pdf-A-1b.output.enabled")));
      transformer.setParameter(
          ChemistryScenario.ALL_CATALOGS_FILES,
          CatalogFilesArgumentBuilder.buildCatalogFilesArgument(Options.getInstance(), false, true));

        // The script comes from the PATH when autodetection is on, or from the configured
        // directory otherwise. The parameter is set only when a path is returned.
        String exePath = ChemistryProcessorLocator.getScriptPath();
        if (exePath != null) {
            transformer.setParameter(ChemistryScenario.EXEC_SCRIPT, exePath);
        }

        if (scenario instanceof ChemistryScenario
            && ((ChemistryScenario) scenario).shouldUseFrameworkCSSs()) {
            // The input URL is expanded against the editor's own location. If the result names a
            // different document, the stylesheets are read from that document instead of from the
            // open editor panel.
            String resolvedXMLURL = scenario.getInputXMLURL();
            URL editorLocation = editorPanel.getEditorLocation();
            String expandedXMU = EditorVariables.expandEditorVariables(resolvedXMLURL, editorLocation.toExternalForm());
            ScenarioPropertySource scenarioPropertySource = editorPanel;
            if (!expandedXMU.equals(editorLocation.toExternalForm())) {
                // This is a scenario that points to another XML document:
                scenarioPropertySource = new DocumentSource(URLUtil.convertToURL(expandedXMU), true);
            }
            appendStylesheets(expandedXMU, transformer, scenarioPropertySource);
        }
    }

    /**
     * Obtain xml stylesheets and append them to the cssURL transformer parameter as a space-separated
     * list of quoted URLs.
     *
     * @param baseUrl Base URL for resolving relative URLs.
     * @param transformer Transformation context.
     * @param scenarioPropertySource The source from which to read the stylesheets.
     */
    private static void appendStylesheets(String baseUrl, Transformer transformer, ScenarioPropertySource scenarioPropertySource) {
        StringBuilder stylesheets = new StringBuilder();
        // Framework stylesheets go first and the user-configured CSS goes last. For example,
        // framework a.css and user u.css give "'file:/d/a.css' 'u.css' ".
        appendCssUrls(stylesheets, filterInlineCss(scenarioPropertySource.getCSSDescriptors()), baseUrl);

        String userConfiguredCss = (String) transformer.getParameter(ChemistryScenario.INPUT_CSS_URL);
        if (userConfiguredCss != null && !userConfiguredCss.isEmpty()) {
            appendQuoted(stylesheets, userConfiguredCss);
        }

        String value = stylesheets.toString();
        // The parameter is replaced only when at least one stylesheet was collected, so an empty
        // result leaves any existing value untouched.
        if (!value.isEmpty() && !value.equals(userConfiguredCss)) {
            transformer.setParameter(ChemistryScenario.INPUT_CSS_URL, stylesheets.toString());
        }
    }

    /**
     * Build a space-separated list of quoted CSS URLs.
     *
     * @param builder A mutable string.
     * @param cssDescriptors descriptors for the CSS.
     * @param baseUrl Base URL for resolving relative CSS URLs.
     */
    static void appendCssUrls(StringBuilder builder, CSSDescriptorPO[] cssDescriptors, String baseUrl) {
        if (cssDescriptors != null) {
            // Descriptors are grouped first, and only a non-empty grouping is turned into CSS
            // groups. A null descriptor array appends nothing.
            List descriptorWrapperGroup = CssGroupFactory.groupDescriptors(cssDescriptors);
            if (descriptorWrapperGroup != null && !descriptorWrapperGroup.isEmpty()) {
                List<CSSGroup> cssGroups = CssGroupFactory.createCssGroups(descriptorWrapperGroup);
                for (CSSGroup cssGroup : cssGroups) {
                    for (CSSResource url : cssGroup.getUrls()) {
                        // Each URL has editor variables expanded against the base, is made
                        // absolute against that same base, and is then quoted.
                        appendQuoted(builder, URLUtil.makeAbsolute(baseUrl,
                                EditorVariables.expandEditorVariables(url.getCssURL(), baseUrl)));
                    }
                }
            }
        }
    }

    /**
     * Filter out inline CSS (the ones with a "data:" URL).
     *
     * @param cssDescriptorPOs The CSS descriptors.
     *
     * @return Only non-inlined CSSs.
     */
    protected static CSSDescriptorPO[] filterInlineCss(final CSSDescriptorPO[] cssDescriptorPOs) {
        if (cssDescriptorPOs == null) {
            return cssDescriptorPOs;
        }

        // The array is copied into a LinkedList because a list from Arrays.asList is fixed-size
        // and rejects iterator removal. A null input is returned as null, and an empty array gives
        // an empty array.
        List<CSSDescriptorPO> res = new LinkedList<>(Arrays.asList(cssDescriptorPOs));
        for (ListIterator<CSSDescriptorPO> list = res.listIterator(); list.hasNext(); ) {
            CSSDescriptorPO cssDescriptorPO = list.next();
            // Only descriptors whose href begins with the prefix data: are removed.
            if (cssDescriptorPO.getHref().startsWith("data:")) {
                list.remove();
            }
        }

        return res.toArray(new CSSDescriptorPO[res.size()]);
    }

    /**
     * Append a string with enclosing quotes.
     *
     * @param builder Mutable string.
     * @param value String value to add.
     */
    private static void appendQuoted(StringBuilder builder, String value) {
        // Every value gets a trailing space, so the built list always ends in one. For example,
        // appending x.css gives "'x.css' ".
        builder.append("'");
        builder.append(value);
        builder.append("'");
        builder.append(" ");
    }
}
