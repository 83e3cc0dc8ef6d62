/*
 * Builds a Swing panel that lays out a certificate's subject, issuer, validity dates, alternative
 * names and fingerprints as aligned label/value rows under headings and separators. The
 * constructor creates the GroupLayout groups first, and each helper then appends its components to
 * them. Text comes from translated tags, fonts from the theme palette, and values from
 * CertificateUtil lookups by field key.
 */
package obtator.jconnection.ssl;

import java.awt.Font;
import java.security.cert.X509Certificate;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtator.jutils.Log2;
import obtator.trader.common.tag.Tag;

public class CertificateDetailPanel extends JPanel
{
	/**
	 * Used for both the subject and the issuer names, so those two sections show the same three
	 * rows.
	 */
	private final CertificateField[] subjectFields;
	private final CertificateField[] detailFields;
	private final CertificateField[] fingerprintFields;
	private GroupLayout layout;
	private final Font baseFont;
	private GroupLayout.Group horizontalGroup;
	private GroupLayout.Group labelGroup;
	private GroupLayout.Group valueGroup;
	private GroupLayout.Group verticalGroup;
	
	public CertificateDetailPanel(final X509Certificate certificate)
	{
		super(null);
		this.subjectFields = new CertificateField[] { new CertificateField("CN", new Tag("Common_Name")), new CertificateField("O", new Tag("Organization")), new CertificateField("OU", new Tag("Organizational_Unit")) };
		this.detailFields = new CertificateField[] { new CertificateField(SslCertificateParserUtility.CertificateDetailProperties.SERIAL_NUMBER_KEY, new Tag("Serial_Number")), new CertificateField(SslCertificateParserUtility.CertificateDetailProperties.ISSUED_ON_KEY, new Tag("Issued_On")), new CertificateField(SslCertificateParserUtility.CertificateDetailProperties.EXPIRES_ON_KEY, new Tag("Expires_On")), new CertificateField(SslCertificateParserUtility.CertificateDetailProperties.SAN_KEY, new Tag("Subject_Alternative_Name")) };
		this.fingerprintFields = new CertificateField[] { new CertificateField(SslCertificateParserUtility.CertificateDetailProperties.FINGER_PRINT_SHA1_KEY, new Tag("Certificate_Fingerprint_SHA1")), new CertificateField(SslCertificateParserUtility.CertificateDetailProperties.FINGER_PRINT_MD5_KEY, new Tag("Certificate_Fingerprint_MD5")) };
		// The layout has to be built first, because it creates the groups that every add helper
		// below appends to.
		this.setLayout(this.createLayout());
		this.baseFont = CertificateFrame.getTheme().getDefaultFont();
		// A null certificate or a parsing failure throws here and lands in the catch. Rows already
		// added stay on screen, and the error heading follows them.
		try
		{
			this.addHeading(new Tag("Issued_To").translate() + ":");
			this.addSeparator();
			this.verticalGroup.addGap(5);
			this.addFieldRows(this.subjectFields, CertificateUtil.parseDistinguishedName(certificate.getSubjectDN()));
			this.verticalGroup.addGap(10);
			this.addHeading(new Tag("Issued_By").translate() + ":");
			this.addSeparator();
			this.verticalGroup.addGap(5);
			this.addFieldRows(this.subjectFields, CertificateUtil.parseDistinguishedName(certificate.getIssuerDN()));
			this.verticalGroup.addGap(10);
			// One extractor serves both the detail rows and the fingerprint rows, which look up
			// values by the keys in their field arrays.
			final CertificateDetails<?, ?> extractor = CertificateUtil.extractorFor(certificate);
			this.addFieldRows(this.detailFields, extractor);
			this.verticalGroup.addGap(10);
			this.addFieldRows(this.fingerprintFields, extractor);
		}
		catch (Exception ex)
		{
			Log2.logException(ex);
			this.addHeading(new Tag("Unable_to_parse_certificate").translate());
		}
	}
	
	/**
	 * Each field becomes a label and a value aligned on their baseline, with the label in the left
	 * column and the value in the right. A missing value shows the translated placeholder in angle
	 * brackets. When the flags are set, the loop stops after the first field.
	 */
	private void addFieldRows(final CertificateField[] array, final CertificateDetails<?, ?> certificateDetails)
	{
		final String[] flags = SslCertificateException.getFlags();
		for (final CertificateField certField : array)
		{
			final JLabel nameLabel = new JLabel(certField.getLabel() + ":");
			nameLabel.setFont(this.baseFont);
			final Object value = certificateDetails.get(certField.getKey());
			final JLabel valueLabel = new JLabel((value != null) ? value.toString() : ("<" + new Tag("Not_Part_of_Certificate").translate() + ">"));
			valueLabel.setFont(this.baseFont);
			this.add(nameLabel);
			this.add(valueLabel);
			this.verticalGroup.addGroup(this.layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(nameLabel).addComponent(valueLabel));
			this.labelGroup.addComponent(nameLabel);
			this.valueGroup.addComponent(valueLabel);
			if (flags != null)
				break;
		}
	}
	
	private void addHeading(final String text)
	{
		final JLabel headingLabel = new JLabel(text);
		this.add(headingLabel);
		// The heading is one point larger than the base font, so 12 becomes 13.
		headingLabel.setFont(this.baseFont.deriveFont((float)(this.baseFont.getSize() + 1)));
		// Headings go in the full-width horizontal group, not in the label and value columns.
		this.verticalGroup.addComponent(headingLabel);
		this.horizontalGroup.addComponent(headingLabel);
	}
	
	private void addSeparator()
	{
		final JComponent separator = CertificateFrame.createSeparator();
		this.add(separator);
		this.verticalGroup.addComponent(separator);
		this.horizontalGroup.addComponent(separator);
	}
	
	/**
	 * Horizontally, headings and separators span the width, in parallel with a sequence of label
	 * column, 15-pixel gap and value column. Vertically, everything stacks in one sequence in the
	 * order the helpers add it.
	 */
	private GroupLayout createLayout()
	{
		(this.layout = new GroupLayout(this)).setAutoCreateContainerGaps(true);
		this.verticalGroup = this.layout.createSequentialGroup();
		this.horizontalGroup = this.layout.createParallelGroup();
		final GroupLayout.Group sequentialGroup = this.layout.createSequentialGroup();
		this.labelGroup = this.layout.createParallelGroup();
		this.valueGroup = this.layout.createParallelGroup();
		sequentialGroup.addGroup(this.labelGroup).addGap(15).addGroup(this.valueGroup);
		this.layout.setHorizontalGroup(this.layout.createParallelGroup().addGroup(this.horizontalGroup).addGroup(sequentialGroup));
		this.layout.setVerticalGroup(this.verticalGroup);
		return this.layout;
	}
}
