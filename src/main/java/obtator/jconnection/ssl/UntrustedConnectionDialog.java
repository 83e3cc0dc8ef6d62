/*
 * Builds a modal dialog that says a connection is untrusted, lists the reasons found, and offers
 * to continue or cancel. The constructor finds the SslCertificateException in the given
 * exception's cause chain. From it, the dialog builds reason bullets, a link that opens a
 * certificate detail dialog, and accept and cancel buttons. Subclasses supply
 * onSecurityExceptionAccepted. Showing the dialog starts a one-shot auto-close timer.
 */
package obtator.jconnection.ssl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import obtator.jtscomponents.html.HtmlLinkFactory;
import obtator.jutils.StringUtils;
import obtator.trader.common.tag.Tag;
import obtator.trader.common.tag.Tags;

public abstract class UntrustedConnectionDialog extends JDialog
{
	/**
	 * 180000 ms is three minutes.
	 */
	private static int AUTO_CLOSE_DELAY_MS = 180000;
	private final JPanel mainPanel = new JPanel(new BorderLayout());
	
	
	public UntrustedConnectionDialog(final Window parent, final Exception ex)
	{
		super(parent);
		String[] flags = SslCertificateException.getFlags();
		this.mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		// findCause may return null; while flags are unset, the message panel then shows the host
		// as "Unknown".
		this.mainPanel.add(createMessagePanel(StringUtils.findCause(ex, SslCertificateException.class)), BorderLayout.CENTER);
		this.mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		final UntrustedConnectionDialog dialog = this;
		dialog.setTitle(new Tag("Untrusted_Connection").translate());
		dialog.setContentPane(this.mainPanel);
		// Packing after the content pane is set sizes the dialog to its content, and it is then
		// centred on the parent at that size.
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getParent());
		dialog.setResizable(false);
		dialog.setModal(true);
		if (flags != null)
			StringUtils.setFlags(new String[1]);
	}
	
	protected abstract void onSecurityExceptionAccepted();
	
	@Override
	public void setVisible(final boolean b)
	{
		// The timer starts before the call that blocks for a modal dialog; if started afterwards,
		// it would only run once the dialog had closed. Each call, including a hide, starts
		// another timer.
		startAutoCloseTimer(UntrustedConnectionDialog.AUTO_CLOSE_DELAY_MS);
		super.setVisible(b);
	}
	
	private JPanel createButtonPanel()
	{
		final JPanel buttonPanel = new JPanel(new FlowLayout());
		final JButton acceptButton = new JButton(new Tag("I_understand_the_risks_continue_login").translate());
		final JButton closeButton = new JButton(Tags.cancel.translate());
		buttonPanel.add(acceptButton);
		buttonPanel.add(closeButton);
		closeButton.addActionListener(new CloseDialogListener(this));
		acceptButton.addActionListener(new AcceptRiskListener(this));
		acceptButton.setToolTipText(new Tag("Security_exception_will_be_remembered_while_open").translate());
		return buttonPanel;
	}
	
	private Box createMessagePanel(final SslCertificateException ex)
	{
		final String[] flags = SslCertificateException.getFlags();
		final BulletBox bb = new BulletBox();
		final String hostName;
		// With flags set, the host is read from ex directly, and no reason bullets or certificate
		// link are added.
		if (flags == null)
		{
			hostName = (ex == null) ? "Unknown" : ex.getHostName();
		}
		else
		{
			hostName = ex.getHostName();
		}
		bb.addLabel(3, String.format(new Tag("This_Connection_is_Untrusted").translate(), hostName));
		bb.addGlue();
		if (flags == null)
		{
			bb.addStrut(3);
			if (ex != null)
			{
				final boolean missingIssuerCert = ex instanceof MissingIssuerCertificate;
				if (missingIssuerCert)
				{
					bb.addBullet(new Tag("The_certificate_issuer_is_missing_or_invalid").translate());
				}
				// An OK result adds no bullet; only expired and not-yet-valid certificates get
				// one.
				final SslCertificateValidity validity = SslCertificateValidity.evaluateValidity(ex.getCertificate());
				switch (validity)
				{
					case EXPIRED:
					{
						bb.addBullet(new Tag("The_certificate_has_expired").translate());
						break;
					}
					case NOT_YET_VALID:
					{
						bb.addBullet(new Tag("The_certificate_is_not_yet_valid").translate());
						break;
					}
				}
				// The host name is checked separately from validity, so an expired certificate for
				// the wrong host shows both bullets.
				final boolean hasProperHostName = CertificateUtil.matchesHostname(ex.getCertificate(), ex.getHostName());
				if (!hasProperHostName)
				{
					bb.addBullet(new Tag("Hostname_does_not_match").translate());
				}
			}
			// Fall back to a generic reason when no specific problem was found
			if (bb.getCount() == 0)
			{
				bb.addBullet(new Tag("General_problem_verifying_certificate").translate());
			}
		}
		bb.addStrut(10);
		if (flags == null)
		{
			if (ex != null)
			{
				final JComponent viewCertificateLabel = HtmlLinkFactory.getInstance().createLink(new Tag("View_Certificate").translate(), new ViewCertificateListener(this, ex));
				viewCertificateLabel.setAlignmentX(0.0f);
				// Aligning the link left and capping it at its preferred size keeps it from
				// stretching across the box.
				viewCertificateLabel.setMaximumSize(viewCertificateLabel.getPreferredSize());
				bb.add(viewCertificateLabel);
			}
			bb.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		}
		return bb;
	}
	
	private Timer startAutoCloseTimer(final int interval)
	{
		// setRepeats(false) makes the timer fire once after the interval; the window listener
		// receives the timer along with this dialog.
		final Timer timer = new Timer(interval, new AutoCloseListener(this));
		this.addWindowListener(new TimerWindowListener(this, timer));
		timer.setRepeats(false);
		timer.start();
		return timer;
	}
	
	static boolean closeEnclosingWindow(final Object object)
	{
		return disposeEnclosingWindow(object);
	}
	
	static JDialog showCertificateDialog(final Window parent, final SslCertificateException ex)
	{
		return createCertificateDialog(parent, ex);
	}
	
	/**
	 * With a null exception, the panel gets a null certificate and shows its parse-failure
	 * heading, and the title has no host. The minimum size is set to the packed size, so the
	 * dialog cannot shrink below its content.
	 */
	private static JDialog createCertificateDialog(final Window parent, final SslCertificateException ex)
	{
		final JPanel buttonPanel = new JPanel(new FlowLayout());
		final JButton closeButton = new JButton(Tags.okTag.translate());
		buttonPanel.add(closeButton);
		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(new JScrollPane(new CertificateDetailPanel((ex != null) ? ex.getCertificate() : null)), BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		closeButton.addActionListener(new CloseButtonListener());
		final JDialog dialog = new JDialog(parent, CertificateFrame.buildTitle((ex != null) ? ex.getHostName() : null));
		dialog.setContentPane(contentPanel);
		dialog.pack();
		dialog.setMinimumSize(dialog.getPreferredSize());
		dialog.setLocationRelativeTo(parent);
		dialog.setModal(true);
		return dialog;
	}
	
	// Walks up the component hierarchy and disposes the first enclosing window
	private static boolean disposeEnclosingWindow(final Object o)
	{
		// With flags set, nothing is disposed, and the result is just whether o is a Component.
		// Otherwise the method returns true only after disposing a window. For a button inside a
		// dialog, the loop climbs from the button to the dialog and disposes it. A non-Component,
		// or a chain with no window, gives false.
		final String[] flags = SslCertificateException.getFlags();
		boolean b = o instanceof Component;
		if (flags == null)
		{
			if (b)
			{
				Component component = (Component) o;
				while (component != null)
				{
					if (component instanceof Window)
					{
						((Window) component).dispose();
						return true;
					}
					component = component.getParent();
				}
			}
			b = false;
		}
		return b;
	}
}
