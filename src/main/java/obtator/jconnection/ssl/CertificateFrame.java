/*
 * Shows a certificate's details in a window with a scrolling CertificateDetailPanel. It also
 * offers static helpers for the title, the theme palette and separators, which the detail panel
 * and the untrusted-connection dialog use as well.
 */
package obtator.jconnection.ssl;

import java.awt.Dimension;
import java.security.cert.X509Certificate;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import obtator.jtscomponents.plaf.ColorPalette;
import obtator.jtscomponents.plaf.ThemeSettings;
import obtator.jutils.StringUtils;
import obtator.trader.common.tag.Tag;

public class CertificateFrame extends JFrame
{
	private final X509Certificate certificate;
	
	public X509Certificate getCertificate()
	{
		return this.certificate;
	}

	public CertificateFrame(final X509Certificate certificate, final String hostName)
	{
		super(buildTitle(hostName));
		getContentPane().add(new JScrollPane(new CertificateDetailPanel(certificate)));
		this.certificate = certificate;
	}
	
	public static String buildTitle(final String hostname)
	{
		String[] flags = SslCertificateException.getFlags();
		final StringBuilder sb = new StringBuilder();
		sb.append(new Tag("Certificate").translate());
		String s;
		if (flags == null)
		{
			// With no flags, a non-empty host is appended in parentheses after the translated
			// label, and an empty or null host adds nothing.
			s = ((!StringUtils.isNotEmpty(hostname)) ? "" : (" (" + hostname + ")"));
		}
		else
		{
			s = hostname;
		}
		sb.append(s);
		return sb.toString();
	}
	
	public static ColorPalette getTheme()
	{
		return ThemeSettings.getPalette();
	}
	
	public static JComponent createSeparator()
	{
		final String[] flags = SslCertificateException.getFlags();
		final JComponent separator = new SeparatorComponent();
		final ColorPalette theme = getTheme();
		separator.setBorder(BorderFactory.createEtchedBorder(theme.getHighlightColor(), theme.getShadowColor()));
		separator.setMinimumSize(new Dimension(0, 2));
		// The separator has a fixed 2-pixel height, but its width can range from 0 to 65535, so it
		// stretches across the panel.
		separator.setMaximumSize(new Dimension(65535, 2));
		// This sets SslCertificateException's flags when StringUtils has none, and methods here
		// and in the detail panel branch on those flags.
		if (StringUtils.getFlags() == null)
		{
			SslCertificateException.setFlags(new String[3]);
		}
		return separator;
	}
}
