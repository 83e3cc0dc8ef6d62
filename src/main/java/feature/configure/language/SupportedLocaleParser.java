/*
 * Reads an XML stream into SupportedLocale objects and adds them to a SupportedLocales collection.
 * parse builds a DOM, walks the root element's direct children, hands each SupportedLocale element
 * to parseLocale, and adds each non-null result. parseLocale gathers a name, a verified flag and a
 * countries list from the child elements, and it drops entries without a name. Any failure along
 * the way is rethrown as an XMLParseException.
 */
package feature.configure.language;

import java.io.InputStream;

import javax.management.modelmbean.XMLParseException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jutils.ArString;

import mivalia.BaseXMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import obtator.jutils.FileUtils;

public class SupportedLocaleParser
{
	public static void parse(SupportedLocales locales, InputStream inputStream) throws XMLParseException
	{
		String guardKey = SupportedLocale.getGuardKey();
		try
		{
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			FileUtils.configureFactory(documentBuilderFactory);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.parse(inputStream);
			Element element = document.getDocumentElement();

			NodeList localeNodes = element.getChildNodes();
			int nodeCount = localeNodes.getLength();
			// When the guard key read on entry is null, the stream is still parsed but nothing is
			// added.
			if (guardKey == null)
			{
				return;
			}
			for(int index = 0; index < nodeCount; index++)
			{
				Node localeNode = localeNodes.item(index);
				String nodeName = localeNode.getNodeName();
				// Only direct children of the root are checked, so text nodes, comments and nested
				// SupportedLocale elements are skipped.
				if (TAG_SUPPORTED_LOCALE.equals(nodeName))
				{
					SupportedLocale supportedLocale = SupportedLocaleParser.parseLocale(localeNode);
					if (supportedLocale != null)
					{
						locales.add(supportedLocale);
					}
				}
			}
		}
		catch(Exception error)
		{
			throw new XMLParseException(error, "Unable to parse XML");
		}
	}

	private static SupportedLocale parseLocale(Node localeNode)
	{
		String name = null;
		boolean verified = false;
		ArString countries = null;

		// Iterate the child nodes
		for(Node childNode : BaseXMLUtil.getChildNodes(localeNode))
		{
			String nodeName = childNode.getNodeName();
			if (TAG_NAME.equals(nodeName))
			{
				name = childNode.getTextContent().trim();
			}
			else if (TAG_VERIFIED.equals(nodeName))
			{
				String verifiedTrim = childNode.getTextContent().trim();
				// The match ignores case, so "TRUE" or " True " sets the flag, and any other text,
				// empty included, leaves it false.
				verified = "true".equals(verifiedTrim.toLowerCase());
			}
			else if (TAG_ARSTRING.equals(nodeName))
			{
				String varName = ((Element)childNode).getAttribute("varName");
				// Only an ArString whose varName is "countries" is read, and a second such element
				// replaces the earlier list rather than adding to it.
				if ("countries".equals(varName))
				{
					countries = new ArString();
					for(Node arstrChild : BaseXMLUtil.getChildNodes(childNode))
					{
						if (TAG_STRING.equals(arstrChild.getNodeName()))
						{
							String country = arstrChild.getTextContent().trim();
							countries.add(country);
						}
					}
				}
			}
		}

		SupportedLocale supportedLocale = null;
		// A name is required, and countries stays null when no matching ArString was present.
		if (name != null)
		{
			supportedLocale = new SupportedLocale(name, verified, countries);
		}

		return supportedLocale;
	}

	private static final String TAG_SUPPORTED_LOCALE = "SupportedLocale";
	private static final String TAG_ARSTRING = "ArString";
	private static final String TAG_STRING = "String";
	private static final String TAG_VERIFIED = "verified";
	private static final String TAG_NAME = "name";
}
