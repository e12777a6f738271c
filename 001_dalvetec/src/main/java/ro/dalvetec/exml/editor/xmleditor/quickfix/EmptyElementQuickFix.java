/*
 * Offers one deletion quick fix for an element that must be empty. The problem's line and column
 * locate a context node, an XPath expression picks the nodes of its content, and a single
 * DeleteNodeOperation removes them in the document named by the system ID. The fixed-problem text
 * names the element and is wrapped in an HTML body.
 */
package ro.dalvetec.exml.editor.xmleditor.quickfix;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.xmleditor.operations.DeleteNodeOperation;
import ro.dalvetec.exml.editor.xmleditor.operations.context.LineColumnContextNodeInfo;
import ro.dalvetec.exml.editor.xmleditor.operations.context.XMLOperationContextImpl;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.quickfix.IQuickFix;
import ro.dalvetec.quickfix.QuickFixImpl;
import ro.dalvetec.quickfix.QuickFixType;

public class EmptyElementQuickFix implements QuickFixProvider {
    protected static final Translator messages = I18nSupport.getTranslator();

    private final String elementName;

    public EmptyElementQuickFix(String elementName) {
        this.elementName = elementName;
    }

    @Override
    public List<IQuickFix> getQuickFixes(int line, int column, String systemID) {
        List<IQuickFix> quickFixes = new ArrayList<IQuickFix>();

        LineColumnContextNodeInfo nodePosProvider = new LineColumnContextNodeInfo(line, column);

        // The union selects the context node's child elements, text nodes, comments and processing
        // instructions together, so all of them are deleted by the one operation below.
        XMLOperationContextImpl contextNodeInfo =
                new XMLOperationContextImpl(nodePosProvider, "(*|text()|comment()|processing-instruction())");
        QuickFixImpl quickFix =
                new QuickFixImpl(messages.getString("Remove_element_content"),
                        messages.getString("Remove_element_content_description"), QuickFixType.DELETE_QF);
        quickFix.addQuickFixOperation(systemID, new DeleteNodeOperation(contextNodeInfo, false));
        quickFix.setFixedProblemDescription("<html><body>"
                + MessageFormat.format(messages.getString("Element_must_be_empty"), elementName) + "</body></html>");
        // The returned list always holds exactly this one quick fix, whatever the position or
        // element name.
        quickFixes.add(quickFix);

        return quickFixes;
    }

}
