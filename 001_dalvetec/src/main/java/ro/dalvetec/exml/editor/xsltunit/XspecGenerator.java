package ro.dalvetec.exml.editor.xsltunit;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.FileComponentDescriptor;
import ro.dalvetec.componentscollector.model.FunctionComponent;
import ro.dalvetec.componentscollector.model.TemplateComponent;
import ro.dalvetec.contentcompletion.xml.NamespaceMapper;
import ro.dalvetec.contentcompletion.xml.XmlIndenter;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.SaxonHEAdvancedOptions;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Object capable to generate XSpec initial content for a given stylesheet URL
 * and functions/templates from the stylesheet.
 */
public class XspecGenerator {

	/**
	 * Logger for logging.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(XspecGenerator.class.getName());
	
	/**
	 * The internationalization support.
	 */
	protected static final Translator translator = I18nSupport.getTranslator();
	
	/**
	 * Generates the initial content for the XSpec file for given list of
	 * components.
	 * 
	 * @param xspecFileLocation xspec file URL location
	 * @param xslt The XSLT file URL representation.
	 * @param stylesheetURL The stylesheet URL, <code>null</code> to use the XSLT URL.
	 * @param components The list of components.
	 * @return The content.
	 * @throws IOException If something goes wrong.
	 */
	public static String createXspecContent(String xspecFileLocation, URL xslt, URL stylesheetURL, List<ComponentDescriptor> components) 
			throws IOException {
		// The body is built first. The root element is prepended at the end, because the namespace
		// prefixes are known only after every component has been mapped.
		StringBuilder contentBuilder = new StringBuilder();

		if (xslt != null) {
			if(stylesheetURL == null){
				stylesheetURL = xslt;
			}
			ProxyNamespaceMapping namespaceMapping = new ProxyNamespaceMapping();
			// The "x" prefix is registered before any component, so every XSpec element in the
			// output uses it.
			namespaceMapping.addMapping("x", "http://www.jenitennison.com/xslt/xspec");
			NamespaceMapper mapper = new NamespaceMapper(namespaceMapping);
			boolean firstScenario = true;
			for (ComponentDescriptor component : components) {
				// 5 is a parameter, 2 a template and 6 a function.
				if(component.getComponentType() == 5){
					// A parameter gets a placeholder 'no_value' select. The prefix is written only
					// for a non-empty namespace.
					contentBuilder.append("<x:param name=\"");
					if (component.getNamespace() != null && component.getNamespace().length() > 0) {
						contentBuilder.append(mapper.mapNamespace(component.getNamespace(),
								component.getProxy()));
						contentBuilder.append(':');
					}
					contentBuilder.append(component.getName());
					contentBuilder.append("\" select=\"'no_value'\"/>\n");
				} else if(component.getComponentType() == 2 || component.getComponentType() == 6){
					// Scenarios are separated by a blank line, with none before the first.
					if (!firstScenario) {
						contentBuilder.append("\n");
					}
					firstScenario = false;
					contentBuilder.append("<x:scenario label=\"Scenario for testing ");
					if (component.getName() != null) {
						contentBuilder.append("function ");
						contentBuilder.append(component.getName());
					} else {
						contentBuilder.append("template with match '");
						TemplateComponent template = (TemplateComponent) component;
						Object value = template.getAttributeValue("match");
						if (value != null) {
							contentBuilder.append(value.toString());
						}
						value = template.getAttributeValue("mode");
						if (value != null) {
							contentBuilder.append("' and mode '");
							contentBuilder.append(value.toString());
							contentBuilder.append("'");
						}
					}
					contentBuilder.append("\">\n");
					
					if(component.getComponentType() == 6){
						contentBuilder.append("<x:call function=\"");
						contentBuilder.append(mapper.mapNamespace(component.getNamespace(),
								component.getProxy()));
						contentBuilder.append(':');
						contentBuilder.append(component.getName());
						contentBuilder.append("\" >\n");
						for(Iterator<FunctionComponent.FunctionParam> it = ((FunctionComponent)component).getParams().iterator(); it.hasNext();){
							FunctionComponent.FunctionParam functionParam = it.next();
							contentBuilder.append("<x:param name=\"");
							// Only a prefixed parameter name gets a mapped prefix. The local part
							// is always written.
							String proxy = BasicXmlUtil.getProxy(functionParam.getName());
							if(proxy.length() > 0){
								contentBuilder.append(mapper.mapNamespace(functionParam.getAsType(),
										proxy)).append(':');
							}
							contentBuilder.append(BasicXmlUtil.getLocalName(functionParam.getName()));
							contentBuilder.append("\" select=\"''\"/>\n");
						}
						contentBuilder.append("</x:call>\n");
						contentBuilder.append("<x:expect label=\"Not yet implemented\"  select=\"'Not yet implemented'\"/>\n");
					} else if (component.getComponentType() == 2) {
						if (component.getName() != null) {
							contentBuilder.append("<x:call template=\"");
							if (component.getNamespace() != null && component.getNamespace().length() > 0) {
								contentBuilder.append(mapper.mapNamespace(component.getNamespace(),
										component.getProxy()));
								contentBuilder.append(':');
							}
							contentBuilder.append(component.getName());
							contentBuilder.append("\">");
							appendParams(contentBuilder, mapper, component);							
							contentBuilder.append("</x:call>\n");
							contentBuilder.append("<x:expect label=\"Not yet implemented\"  select=\"'Not yet implemented'\"/>\n");
						} else {
							// The default-mode and all-modes markers are dropped, so only named
							// modes remain.
							QName[] modes = ((TemplateComponent) component).getModes();
							List<QName> modesList = new ArrayList<QName>();
							if (modes != null) {
								for (int i = 0; i < modes.length; i++) {
									if (modes[i] != TemplateComponent.DEFAULT_MODE2 && modes[i] != TemplateComponent.ALL_MODES) {
										modesList.add(modes[i]);
									}
								}
							}
							// Zero or one named mode gives a single context in this scenario.
							// Several give one nested scenario per mode, e.g. modes {default, m1,
							// m2} yield two nested scenarios, for m1 and m2.
							if (modesList.isEmpty() || modesList.size() == 1) {
								appendContext(contentBuilder, mapper, component, modesList.isEmpty() ? null : modesList.get(0));
								contentBuilder.append("<x:expect label=\"Not yet implemented\"  select=\"'Not yet implemented'\"/>\n");
							} else {
								for (QName mode : modesList) {
									contentBuilder.append("<x:scenario label=\"Scenario for testing ");
									contentBuilder.append("mode ").append(mode).append("\">\n");
									appendContext(contentBuilder, mapper, component, mode);
									contentBuilder.append("<x:expect label=\"Not yet implemented\"  select=\"'Not yet implemented'\"/>\n");
									contentBuilder.append("</x:scenario>\n");
								}
							}
						}	
					}
					contentBuilder.append("</x:scenario>\n");
				}
			}

			// The closing tag is added now; the opening tag is built below and placed in front.
			contentBuilder.append("</x:description>");

			StringBuilder builderCopy = new StringBuilder();
			builderCopy.append("<x:description ");

			for (String prefix : mapper.getPrefixes()) {
				// The empty prefix is skipped, so no default namespace is declared on the root.
				if (prefix.length() > 0) {
					builderCopy.append(" xmlns:").append(prefix).append(" = \"");
					builderCopy.append(mapper.getNamespaceURI(prefix)).append("\"");
				}
			}

			builderCopy.append(" stylesheet=\"");
			String stylesheetLoc = stylesheetURL.toExternalForm();
			// With an XSpec location, the stylesheet is written relative to it; otherwise the
			// absolute form is used. A malformed location throws MalformedURLException.
			if (xspecFileLocation != null) { 
				stylesheetLoc = URLUtil.makeRelative(new URL(xspecFileLocation), stylesheetURL);
			}
			builderCopy.append(stylesheetLoc);
			builderCopy.append("\">\n");
			builderCopy.append(contentBuilder);
			contentBuilder = builderCopy;
			
		} else {
			// Without an XSLT, a fixed template with an empty stylesheet attribute and a
			// placeholder function call is produced.
			contentBuilder.append("<x:description xmlns:x=\"http://www.jenitennison.com/xslt/xspec\" stylesheet=\"\">\n");
			contentBuilder.append("  <x:scenario label=\"Scenario for testing a function\">\n");
			contentBuilder.append("    <x:call function=\"function-name\" />\n");
			contentBuilder.append("    \n");
			contentBuilder.append("    <x:expect label=\"\" select=\"\" />\n");
			contentBuilder.append("  </x:scenario>\n");
			contentBuilder.append("</x:description>");
		}
		String resultContent = null;
		if (contentBuilder.length() > 0) {
			// Indenting comes before the XML declaration is prepended, so the declaration is not
			// part of the indented text.
			String indentedText = XmlIndenter.indentXmlString(
					contentBuilder.toString()
					);
			contentBuilder.setLength(0);
			contentBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			contentBuilder.append(indentedText);
			resultContent = contentBuilder.toString();
		}
		// If pretty printing fails, the warning is logged and the indented text is returned
		// unchanged.
		try {
			resultContent = PrettyPrinter.prettyPrint(
					new StringReader(resultContent),
					String.valueOf(xslt));
		} catch (PrettyPrintException2 e) {
			LOG.warn("Cannot pretty print the initial XSPEC content: " + e);
		}
		return resultContent;
	}

	/**
	 * Append in <code>StringBuilder</code> the parameters context of the given component.
	 * 
	 * @param contentBuilder the <code>StringBuilder</code>
	 * @param mapper the namespace mapper
	 * @param component the component reference
	 */
	private static void appendParams(StringBuilder contentBuilder, NamespaceMapper mapper, ComponentDescriptor component) {
		// The component must be a TemplateComponent. A null parameter list writes nothing, not
		// even the newline.
		List<FileComponentDescriptor> params = ((TemplateComponent) component).getParams();
		if (params != null) {
			contentBuilder.append('\n');
			for (FileComponentDescriptor param : params) {
				contentBuilder.append("<x:param name=\"");
				if (param.getNamespace() != null) {
					contentBuilder.append(mapper.mapNamespace(param.getNamespace(),
							param.getProxy()));
					contentBuilder.append(':');
				}
				contentBuilder.append(param.getName());
				contentBuilder.append("\" select=\"'no_value'\"");
				// Tunnel parameters are marked tunnel="yes" so the call passes them as tunnel
				// parameters.
				if (param.isTunnelFlag()) {
					contentBuilder.append(" tunnel=\"yes\"");
				}
				contentBuilder.append("/>\n");
			}
		 }
	}

	/**
	 * Appends in given <code>StringBuilder</code> a element stub.
	 * 
	 * @param contentBuilder the <code>StringBuilder</code>
	 */
	private static void appendElementStub(StringBuilder contentBuilder){
		contentBuilder.append("<element/>\n");
	}

	/**
	 * Append in given String builder the context of the give component for a given match.
	 * 
	 * @param contentBuilder the <code>StringBuilder</code>
	 * @param mapper the namespace mapper
	 * @param component the component reference
	 * @param match the match of the context
	 */
	private static void appendContext(StringBuilder contentBuilder, NamespaceMapper mapper, ComponentDescriptor component, QName match) {
		// Here match is a mode. A prefix is written only when the mode has both a namespace and a
		// non-empty prefix.
		if (match != null) {
			contentBuilder.append("<x:context mode=\"");
			if (match.getNamespaceURI() != null && match.getNamespaceURI().length() > 0) {
				// Map namespace
				String prefix = match.getPrefix();
				if (prefix.length() > 0) {
					contentBuilder.append(mapper.mapNamespace(match.getNamespaceURI(),
							prefix)).append(':');
				}
			}
			contentBuilder.append(match.getLocalPart());
			contentBuilder.append("\">");
			appendParams(contentBuilder, mapper, component);
			// A placeholder element serves as the context node until the user edits it.
			appendElementStub(contentBuilder);
			contentBuilder.append("</x:context>");
		} else {
			contentBuilder.append("<x:context>");
			appendParams(contentBuilder, mapper, component);
			appendElementStub(contentBuilder);
			contentBuilder.append("</x:context>");
		}
	}
	
	/**
	 * Sets up customized scenarios for the newly created XSpec.
	 * 
	 * @param urlStringOfFile The XSpec file.
	 * @param urlStringForXSL The URL of the XSL file.
	 * @throws MalformedURLException If the XSpec file location is not a valid URL.
	 */
	static public void addCustomizedScenarios(String urlStringOfFile, URL urlStringForXSL) throws MalformedURLException {
		// Every failure, including checked ones, is rethrown unwrapped by the catch below.
		try {
			// Without an XSpec file location there is nothing to assign scenarios to.
			if (urlStringOfFile == null) {
				return;
			}
			// Locate that XSPEC document type.
			DocumentTypePO xspecDocType = null;
			DocumentTypePO[] docTypes = DocumentTypeRepository.getInstance().getDocumentTypeDescriptors();
			for (int i = 0; i < docTypes.length; i++) {
				// The first enabled document type named "XSpec" is used; disabled ones are
				// skipped.
				if ("XSpec".equals(docTypes[i].getName())) {
					if (docTypes[i].isEnabled()) {
						xspecDocType = docTypes[i];
						break;
					}
				}
			}
			if (xspecDocType == null) {
				LOG.error("Unnable to locate the XSPec document type");
				return;
			}
			// Then check to see the transformation scenarios
			// in this doc type create a ANTScenario based on that
			List<BaseScenario> defaultTransformationScenarios = xspecDocType.getDefaultTransformationScenarios();

			List<BaseScenario> scenarios = TransformScenarioManager.getInstance().getScenarios(urlStringForXSL, 
					true); // Only if there are some scenarios for me, I will create a custom scenario.
			
			if (LOG.isDebugEnabled()) {
				LOG.debug(String.valueOf(scenarios));
			}
			
			// With no scenarios associated with the XSL, no customized scenario is created.
			if (scenarios == null || scenarios.isEmpty()) {
				return;
			}
			
			List<BaseScenario> customScenarios = new ArrayList<BaseScenario>();
			
			for (BaseScenario baseScenario : scenarios) {
				// Every returned scenario must be a Scenario for this cast.
				Scenario scenario = (Scenario) baseScenario;
				
				if (LOG.isDebugEnabled()) {
					LOG.debug("Transformer = " + scenario.getXslTransformer());
				}
				
				if ("Saxon-EE".equals(scenario.getXslTransformer()) ||
					"Saxon-PE".equals(scenario.getXslTransformer()) ||
					"Saxon-HE".equals(scenario.getXslTransformer())) {
					// I create a customized scenario only if the transfomer is one of the Saxon processors.
					
					for (BaseScenario baseDefScenario : defaultTransformationScenarios) {
						// Each default XSpec scenario is cloned once per matching Saxon scenario.
						// The clone is detached from the document type and marked non-default.
						ANTScenario clone = (ANTScenario) baseDefScenario.clone();
						clone.setDocumentTypeID(null);
						clone.setStorage((byte) 1);
						clone.setDefault(false);
						// Add the extensions from the scenario in the new one.
						List<String> extensions = new ArrayList<String>(Arrays.asList(clone.getExtensions()));
						if (scenario.getExtensions() != null) {
							URL[] extensionsAsURLs = Scenario.getExtensionsAsURLs(urlStringForXSL, scenario.getExtensions());
							for (int i = 0; i < extensionsAsURLs.length; i++) {
								// Add the extensions as relative.
								extensions.add(URLUtil.makeRelative(new URL(urlStringOfFile), extensionsAsURLs[i]));
							}
						}
						clone.setExtensions(extensions.toArray(new String[0]));
						AdvancedTransformerOptionsBase advancedOpt = scenario.getAdvancedOptions(scenario.getXslTransformer());
						
						// A non-empty Saxon command line is copied into the first
						// "saxon.custom.options" parameter. If there is no such parameter, nothing
						// is added, and the loop stops after the first match.
						if (advancedOpt instanceof SaxonHEAdvancedOptions) {
							String commandLineArgs = ((SaxonHEAdvancedOptions) advancedOpt).getCommandLineOptions(urlStringForXSL.toExternalForm());
							if (commandLineArgs.length() > 0) {
								List<ANTParameter> antParams = clone.getANTParams();
								boolean found = false;
								for (Iterator<ANTParameter> it = antParams.iterator(); it.hasNext() && !found;) {
									ANTParameter param = it.next();
									if ("saxon.custom.options".equals(param.getName())) {
										found = true;
										param.setValue(commandLineArgs);
									}
								}
							}
						}
		
						// Add the XSPEC flag to the scenario name.
						String v = clone.getName() + " customized for " + URLUtil.extractFileName(urlStringOfFile);
						clone.setName(v);

						if (LOG.isDebugEnabled()) {
							LOG.debug("Clone = " + v);
						}
						
						// Check to see if such a scenario is already defined.
						BaseScenario dup = TransformScenarioManager.getInstance().findScenario(clone.getId(), 
								clone.getType(), clone.getStorage());
						
						if (LOG.isDebugEnabled() && dup != null) {							
							LOG.debug(dup.getClass() + " - " + clone.getClass());
						}
						
						// A new scenario is registered and remembered for saving and assignment.
						if (dup == null) {
							// There is no such customized scenario. Add it.
							TransformScenarioManager.getInstance().addScenario(clone);
							customScenarios.add(clone);
						} else {
							// A differing scenario with the same key is replaced only if the user
							// picks Replace (id 0). Keep existing leaves it untouched and records
							// nothing.
							if (!dup.equals(clone)) {
								String[] buttons = new String[]{
										translator.getString("Replace"),
										translator.getString("Keep_existing")
								};
								int[] buttonIds = new int[]{
										0,
										1
									};
								// Warn that this one already exist and can be removed on the Replace button.
								MessageFormat messageFormat = new MessageFormat(translator.getString("Xspec_duplicate_scenario_warning"));
								String message = messageFormat.format(
										new Object[] {clone.getName()});
								int[] responses = ApplicationContext.getInstance()
										.showComplexQuestionDialog(translator.getString("Scenario"), message, 
										buttons, 
										buttonIds,
										null, 0);
								
								if (responses[0] == 0) {
									// Replace the existing one with the clone.
									List<BaseScenario> scenarioOfTypeXPST = TransformScenarioManager.getInstance().getScenariosOfType(clone.getType());
									scenarioOfTypeXPST.remove(dup);
									scenarioOfTypeXPST.add(clone);
									if (LOG.isDebugEnabled()) {
										LOG.debug("Replace scenarios of type = " + scenarioOfTypeXPST);
									}
									TransformScenarioManager.getInstance().setScenariosOfType(clone.getType(), scenarioOfTypeXPST);
									// Add the new scenario to the custom scenarios.
									customScenarios.add(clone);
								}
							} else {
								// The same scenario already exists, only assign it to the XSpec file.
								if (LOG.isDebugEnabled()) {
									LOG.debug("Equals = " + dup + " - " + clone);
								}
								List<BaseScenario> allScenariosAssignedToXSPEC = new ArrayList<BaseScenario>();
								allScenariosAssignedToXSPEC.add(clone);
								TransformScenarioManager.getInstance().addScenariosFor(
										new URL(urlStringOfFile), allScenariosAssignedToXSPEC);
							}
						}
					}
				}
			}
			// Scenarios are saved once after the loop, and then all new or replaced ones are
			// assigned to the XSpec file.
			if (!customScenarios.isEmpty()) {
				// Save these scenarios for the saxon transformers.
				TransformScenarioManager.getInstance().saveScenarios(Options.getInstance());
				TransformScenarioManager.getInstance().addScenariosFor(
						new URL(urlStringOfFile), customScenarios);
				
			}
		} catch (Throwable t) {
			// The throw satisfies the compiler; sneakyThrow never returns normally.
			throw XspecGenerator.<RuntimeException>sneakyThrow(t);
		}
	}

	/**
	 * Rethrows the given throwable without wrapping it.
	 * 
	 * @param thrown the throwable to rethrow
	 * @return never returns normally
	 * @throws T always
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic casts are erased at runtime, so a checked throwable passes through unchanged,
		// without a wrapper.
		throw (T) thrown;
	}

}
