package obtator.jutils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;

public class StringUtil
{
	/**
	 * Converts an array of 'key=value' parameter strings into a <code>Properties</code> object.
	 * 
	 * @param args
	 *            An array of Strings, either unpaired Strings or Strings in the format 'key=value'.
	 * @param fixupPropertyKeyOnly
	 *            Prefix to dynamically generate keys for unpaired Strings, intended to mimic this:
	 *            <p>
	 *            p.put(fixupPropertyKeyOnly + i, <i>arg</i>);
	 *            </p>
	 * 
	 * @return A <code>Properties</code> object holding the parsed strings.
	 */
	public static final Properties toProperties(String[] args, String fixupPropertyKeyOnly)
	{
		Properties p = new Properties();

		// Numbering starts at 1 and rises only for unpaired arguments. With prefix "arg",
		// {"a=1","x","y"} gives a=1, arg1=x, arg2=y. Repeated keys keep the last value.
		int i = 1;

		for (String arg : args)
		{
			String[] kv = parseKeyValue(arg);

			if (kv != null)
			{
				p.setProperty(kv[0], kv[1]);
			}
			else
			{
				p.setProperty(fixupPropertyKeyOnly + i++, arg);
			}
		}

		return (p);
	}

	private static String[] parseKeyValue(String s)
	{
		final int sep = s.indexOf('=');

		if (sep == -1)
		{
			return (null);
		}
		else
		{
			// "k=" with nothing after '=' counts as unpaired and is stored whole under a generated
			// key. "=v" gives an empty key.
			if ((sep + 1) < s.length())
			{
				String[] result = new String[2];
				result[0] = s.substring(0, sep).trim();
				result[1] = s.substring(sep + 1).trim();
				return (result);
			}
			else
			{
				return (null);
			}
		}
	}

	/**
	 * Split a given String by the characters of the provided delimiter String, trimming the tokens and dropping empty ones.
	 * 
	 * @param lineTextTrimmed
	 *            text to split
	 * @param delim
	 *            delimiter characters
	 * @return List of Strings, or <code>null</code> if the text is empty
	 */
	public static List<String> split(String lineTextTrimmed, String delim)
	{
		return splitWith(lineTextTrimmed, delim, true, false);
	}

	/**
	 * Split a given String by the provided delimiter String.  If <code>textHasSingleContiguousTokenOnly</code> is <code>false</code>, the
	 * characters of <code>delim</code> are used as separators and empty tokens are dropped.  Otherwise <code>delim</code> is used as a
	 * delimiter pattern and is added to the result after each token that is followed by another token or ends the text.
	 * 
	 * @return List of Strings, or <code>null</code> if the text is empty
	 */
	public static List<String> splitWith(String text, String delim, boolean trimTokenSegment, boolean textHasSingleContiguousTokenOnly)
	{
		List<String> list = null;

		if (StringUtils.isNotEmpty(text))
		{
			StringTokenizer tok;
			Scanner scanner;
			list = new ArrayList();
			
			if (! textHasSingleContiguousTokenOnly)
			{
				tok = new StringTokenizer(text, delim);
				
				while (tok.hasMoreTokens())
				{
					// Tokens are trimmed here already, so trimTokenSegment changes nothing in this
					// branch.
					String token = tok.nextToken().trim();
					
					if(StringUtils.isNotEmpty(token))
					{
						list.add(trimTokenSegment ? token.trim() : token);
					}
				}

				return(list);
			}

			// Text equal to the delimiter yields a one-element list holding it.
			if (text.equals(delim))
			{
				list.add(trimTokenSegment ? text.trim() : text);
				return (list);
			}
			else if (! text.contains(delim))
			{
				list.add(trimTokenSegment ? text.trim() : text);
				return (list);
			}

			// Scanner treats delim as a regular expression. "a,b," gives [a, ",", b, ","], and a
			// leading delimiter is not kept.
			scanner = new Scanner(text).useDelimiter(delim);

			while (scanner.hasNext())
			{
				String token = scanner.next();

				if (StringUtils.isNotEmpty(token))
				{
					list.add(trimTokenSegment ? token.trim() : token);

					if (scanner.hasNext()) list.add(delim);
					else if (text.endsWith(delim)) list.add(delim);
				}
			}

			scanner.close();
		}

		return (list);
	}

	public static String withTrailingSeparator(String s)
	{
		if (s != null && ! s.endsWith(File.separator)) return (s + File.separator);

		return (s);
	}

	public static String stripChar(char ch, String s)
	{
		if (s != null)
		{
			// Strips ch from both ends. "//a//" with '/' gives "a", and "///" gives "".
			int x1 = 0, x2 = s.length();

			while (x1 < x2)
			{
				if (s.charAt(x1) == ch) x1++;
				else break;
			}

			while (x2 - 1 > x1)
			{
				if (s.charAt(x2 - 1) == ch) x2--;
				else break;
			}

			if (x1 > 0 || x2 != s.length()) s = s.substring(x1, x2);
		}

		return (s);
	}

	public static String join(char ch, String... values)
	{
		StringBuilder sb = new StringBuilder();

		// Null or empty input gives "". Null values are skipped, and each value loses ch at both
		// ends, so join('/', "a/", "/b") gives "a/b".
		if (values == null || values.length <= 0) return (sb.toString());

		for (String s : values)
		{
			if (s != null)
			{
				if (sb.length() > 0) sb.append(ch);

				sb.append(stripChar(ch, s));
			}
		}

		return (sb.toString());
	}


	public static <R> String concat(R... vals)
	{
		// A single value goes through String.valueOf, so a lone null becomes "null".
		if (vals == null ||  vals.length != 1)
		{
			return (concatToBuilder(vals).toString());
		}
		else
		{
			return (String.valueOf(vals[0]));
		}
	}
	
	public static <R> StringBuilder concatToBuilder(R... vals)
	{
		return toBuilder(Arrays.asList(vals));
	}

	public static <R> void appendValues(StringBuilder sb, R... vals)
	{
		appendIterable(sb, Arrays.asList(vals));
	}
	
	public static <R> StringBuilder toBuilder(Iterable<R> vals)
	{
		StringBuilder sb = new StringBuilder();
		
		appendIterable(sb, vals);
		
		return sb;
	}
	
	public static <R> void appendIterable(StringBuilder sb, Iterable<R> vals)
	{
		for (R val : vals)
		{
			sb.append(val);
		}
	}
	
	/**
	 * The following command returns a String like "text_CSVERROR.txt"
	 *
	 * <pre>
	 * String s = StringUtil.suffixBeforeExtension("text.txt", "CSVERROR");
	 * </pre>
	 */
	public static String suffixBeforeExtension(String s, String ext) 
	{
		// Uses the last dot, so "a.b.txt" becomes "a.b_X.txt". Without a dot, ext is appended with
		// no underscore.
		int pos = s.lastIndexOf(".");

		if (pos != -1)
		{
			return (new StringBuilder(s.substring(0, pos)).append("_").append(ext).append(s.substring(pos)).toString());
		}
		else
		{
			return (s + (ext));
		}
	}
}
