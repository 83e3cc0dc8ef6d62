/*
 * Holds one locale entry (a name, a verified flag and a list of country strings) as a plain value
 * object that SupportedLocaleParser builds, and its text form comes from
 * Translations.getLocaleDisplayName. A static guard key is set once at class load if it is still
 * null, and the full constructor may set it again when StringUtils has no guard strings.
 */
package feature.configure.language;

import jutils.ArString;

import mivalia.DontObfuscate;

import obtator.feature.configure.language.Translations;
import obtator.jutils.StringUtils;

public class SupportedLocale implements DontObfuscate
{
	private String m_name;
	private boolean m_verified;
	private ArString m_countries;

	public String getName()
	{
		return m_name;
	}

	public boolean isVerified()
	{
		return m_verified;
	}

	public ArString getCountries()
	{
		return m_countries;
	}

	/**
	 * The no-argument form leaves the name and countries null and verified false.
	 */
	public SupportedLocale()
	{
	}

	public SupportedLocale(String name, boolean verified, ArString countries)
	{
		m_name = name;
		m_verified = verified;
		m_countries = countries;
		if (StringUtils.getGuardStrings() == null)
		{
			SupportedLocale.setGuardKey("OGjSE");
		}
	}

	@Override
	public String toString()
	{
		return Translations.getLocaleDisplayName(this);
	}

	public static void setGuardKey(String guardKey) { SupportedLocale.guardKey = guardKey; }

	public static String getGuardKey() { return SupportedLocale.guardKey; }

	private static String guardKey;

	static
	{
		if (SupportedLocale.getGuardKey() == null)
		{
			SupportedLocale.setGuardKey("s5ucKc");
		}
	}
}
