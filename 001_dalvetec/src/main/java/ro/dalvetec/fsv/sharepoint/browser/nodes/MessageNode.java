/*
 * Leaf node that shows a one-line info or error message and can carry the exception behind it. It
 * is complete from construction and has no children.
 */
package ro.dalvetec.fsv.sharepoint.browser.nodes;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageNode extends BaseNode
{
	private static final String SPACE = " ";

	private static final Pattern NEWLINE_PATTERN = Pattern.compile("(\n)+");

	private static final Pattern CRLF_PATTERN = Pattern.compile("(\r\n)+");

	private final String text;
	private final boolean error;
	private Exception exception;

	public MessageNode(String message, boolean error)
	{
		this(message, error, null, null);
	}

	public MessageNode(String message, boolean error, Node2 parent)
	{
		this(message, error, parent, null);
	}
	
	public MessageNode(String message, boolean error, Node2 parent, Exception exception)
	  {
	    super(parent);

	    text = normalizeLineBreaks(message);
	    this.error = error;
	    this.exception = exception;
	    setState(NodeState.COMPLETE);
	  }

	private static String normalizeLineBreaks(String text)
	{
		String result = text;

		if (text != null)
		{
			// CRLF runs are replaced first, so each run becomes one space: "a\r\n\r\nb" becomes "a
			// b". The next step turns runs of bare newlines into a space as well.
			result = CRLF_PATTERN.matcher(text).replaceAll(Matcher.quoteReplacement(SPACE));

			result = NEWLINE_PATTERN.matcher(result).replaceAll(Matcher.quoteReplacement(SPACE));
		}

		return result;
	}

	@Override
	public String getName()
	{
		return text;
	}

	@Override
	public NodeType getType()
	{
		if (error)
		{
			return NodeType.ERROR_MESSAGE;
		}
		return NodeType.INFO_MESSAGE;
	}

	@Override
	protected boolean needsPlaceholder()
	{
		// Must stay false because BaseNode's constructor creates a MessageNode as its placeholder,
		// so true here would recurse without end.
		return false;
	}

	@Override
	public URL getUrl()
	{
		return null;
	}

	public Exception getException() {
	  return exception;
	}
}
