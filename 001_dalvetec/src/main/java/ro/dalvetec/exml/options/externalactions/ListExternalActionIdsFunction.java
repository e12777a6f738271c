/*
 * Gives XSLT, through Saxon, a function that takes no arguments and returns the external action
 * IDs of one directory as strings. The IDs come from that directory's actions folder. The IDs of
 * its path based actions folder are appended unless the two configured directories share a parent.
 * ExternalActionsRegistrar registers the function with the copy function and calls configure at
 * once. The call then reads the configured fields each time it runs.
 */
package ro.dalvetec.exml.options.externalactions;

import java.nio.file.FileSystems;
import java.util.List;
import java.util.stream.Collectors;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.persistance.external.ExternalActionFiles;

/**
 * Function for listing a (framework) directory's external action ids.
 */
class ListExternalActionIdsFunction extends ExtensionFunctionDefinition implements ExternalActionsConfigurer {

  private static final Logger LOG = LoggerFactory.getLogger(ListExternalActionIdsFunction.class.getName());
  private static final String ACTIONS_PREFIX = "actions";
  private static final String ACTIONS_NAMESPACE = "http://www.valtevik.com/ns/framework/extend/actions";
  /**
   * Same prefix and namespace as the copy function's name, so a stylesheet can reach both through
   * one namespace binding.
   */
  public static final StructuredQName LIST_FUNCTION_QNAME = new StructuredQName(ACTIONS_PREFIX,
      ACTIONS_NAMESPACE, "getExternalActionsIDs");
  /**
   * The directory whose external action ids are listed.
   */
  private String frameworkDirectory;
  /**
   * The directory compared with the listed one; when both share the parent, the path based actions are not listed.
   */
  private String baseDirectory;

  @Override
  public StructuredQName getFunctionQName() {
    return LIST_FUNCTION_QNAME;
  }

  public SequenceType[] getArgumentTypes() {
    return new SequenceType[] { };
  }

  public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
    return SequenceType.STRING_SEQUENCE;
  }

  /**
   * Minimum and maximum are both 0, so a call from XPath must pass no arguments.
   */
  @Override
  public int getMinimumNumberOfArguments() {
    return 0;
  }

  @Override
  public int getMaximumNumberOfArguments() {
    return 0;
  }

  public ExtensionFunctionCall makeCallExpression() {
    return new ExtensionFunctionCall() {
      public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
        List<String> actionIds = ExternalActionFiles.readActionIds(ExternalActionFiles.getExternalActionsDirFor(frameworkDirectory));
        // Path based IDs are added when no comparison directory is set or the parents differ. For
        // example, "/fw/a" and "/fw/b" share "/fw", so only the first folder's IDs are returned.
        if (baseDirectory == null || !isSameParent(baseDirectory, frameworkDirectory)) {          
          actionIds.addAll(ExternalActionFiles.readActionIds(ExternalActionFiles.getExternalActionsDirForPath(frameworkDirectory)));
        }
        // Each ID becomes an XPath string item, in the order the IDs were collected.
        List<StringValue> sequenceActionIDS = actionIds.stream()
            .map(StringValue::new)
            .collect(Collectors.toList());
        if (LOG.isDebugEnabled()) {
          LOG.debug("New framework specific author actions: " + sequenceActionIDS); 
        }
        return SequenceExtent.makeSequenceExtent(sequenceActionIDS);
      }

      /**
       * @param baseDirectory2 Base framework directory.
       * @param frameworkDirectory Framework directory.
       * @return <code>true</code> if both directories have the same parent folders.
       */
      private boolean isSameParent(String baseDirectory2, String frameworkDirectory) {
        // Compares only the direct parent paths, after checking that both strings are present.
        return baseDirectory2 != null && frameworkDirectory != null
            && FileSystems.getDefault().getPath(baseDirectory2).getParent()
                .equals(FileSystems.getDefault().getPath(frameworkDirectory).getParent());
      }
    };
  }

  @Override
  public void configure(String frameworkDirectory, String frameworkName, String baseDirectory) {
    // The third argument becomes the directory whose IDs are listed, and the first argument
    // becomes the comparison directory.
    this.frameworkDirectory = baseDirectory;
    this.baseDirectory = frameworkDirectory;
  }
}
