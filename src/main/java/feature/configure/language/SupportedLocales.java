package feature.configure.language;

import java.util.ArrayList;

/** The supported locales read from locales.xml, in document order. */
public class SupportedLocales extends ArrayList<SupportedLocale>
{
}
