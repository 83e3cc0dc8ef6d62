/*
 * Shows a login progress window: a background image, an optional welcome link, a progress bar that
 * counts login steps, status and version text, a system status HTML area and a red no-connectivity
 * label. Login code reports phases through showStatus(phase, detail), which moves the bar forward
 * once for each new phase. It posts messages through setMessage, and scheduleRefresh can drive a
 * per-second countdown in those messages through a java.util.Timer and tick. Showing the window
 * can start a StepMonitor, and hiding, closing, finishing or disposing stops it. A listener added
 * to the parent frame in the constructor is removed again in dispose.
 */
package obtator.feature.welcome;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import jutils.DecimalFormatter;
import obtator.autoupdate.InstallerType;
import obtator.ibgconnect.ConnectivityCheck;
import obtator.jclient.ProgressWindow;
import obtator.jclient.context.IApplicationContext;
import obtator.jconnection.ConnectionRegistry;
import obtator.jconnection.ConnectionState;
import obtator.jfix.FixLauncher;
import obtator.jsetting.JtsIniFile;
import obtator.jtscomponents.html.HtmlComponentFactory;
import obtator.jutils.BackgroundThread;
import obtator.jutils.StringUtils;
import obtator.jutils.thread.StepMonitor;
import obtator.trader.common.CommonImages;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.Tag;
import obtator.trader.common.tag.Tags;

public class SplashFrame extends JFrame implements ProgressWindow {
    private static final Logger   LOG = LogManager.getLogger(SplashFrame.class);
    private static final Color progressForeground = new Color(0x8DCA03);  
    private static final Color progressBackground = new Color(0x424242);
    private static final Color subtitleColor = new Color(150, 150, 150);
    private static final Color whiteLabelTextColor = new ColorUIResource(Color.BLACK);
    private static final Color whiteColor = new ColorUIResource(Color.WHITE);
    private static final Color lightGrayColor = new ColorUIResource(225, 225, 225);
    private static final Color blackColor = new ColorUIResource(Color.BLACK);
    /**
     * Five minutes (300000 ms), passed to StepMonitor.create the first time the window is shown
     * with the restart property set.
     */
    private static int monitorTimeoutMillis = 300000;
    static final String LOG_PREFIX = "SPLASH "; //$NON-NLS-1$
    /**
     * reset raises the bar maximum to at least this, so a new login starts with room for 40 steps.
     */
    private static final int MIN_MAXIMUM = 40;
    /**
     * Once currentStep passes maximum minus this margin, each counted step adds one to the
     * maximum. With maximum 40, step 36 is above 35, so the maximum becomes 41 and the bar never
     * looks full until setFinished fills it.
     */
    private static final int STEP_MARGIN = 5;
    /**
     * Steps reported sooner than this after the last counted step are neither counted nor logged.
     */
    private static final int QUICK_STEP_MILLIS = 200;
    /**
     * Period of the countdown timer; each tick takes one second off timerDelay.
     */
    private static final int TICK_MILLIS = 1000;
    /**
     * Placeholder in a pending message. tick replaces it with the seconds left, and setMessage
     * removes it together with the following space for the first display.
     */
    private static final String SECONDS_MARKER = "$sec";
    private static final String ZERO_TEXT = "0";
    /**
     * Welcome context ids whose content forces the darker white-label text color.
     */
    private static final List<String> whiteLabelAuthTypes = Arrays.asList(
    		new String[] { "DSAAuthentication" });
    private static final Tag CANCEL_PENDING_TAG = new Tag("Cancel_pending");
    private static final Tag LOGIN_TAG = new Tag("Login");
    private static final Tag LOGGING_IN_TAG = new Tag("Logging_in");
    private static final Tag LOGGING_IN_DEMO_TAG = new Tag("Logging_in_to_demo");
    private static final Tag NO_ISP_TAG = new Tag("No_ISP_connectivity");
    /**
     * Shared across instances and only ever added to, so flushImages can release every splash
     * image used so far.
     */
    private static Set<Image> loadedImages = new HashSet<Image>();
    private final JLabel statusLabel = new JLabel();
    private final JLabel versionLabel = new JLabel();
    private final JProgressBar progressBar;
    /**
     * Count of counted steps. A reconnect can lower it by one, but the bar value is never lowered
     * because of the Math.max in showStatus.
     */
    private int currentStep;
    /**
     * Zero means no step has been counted yet, which showStatus reports as an elapsed time of -1.
     */
    private long lastStepTime;
    private final DecimalFormat elapsedFormat = new DecimalFormatter("0000");
    private JLabel messageLabel;
    private Image splashImage;
    private ActionLink actionLink;
    private StepMonitor monitorThread;
    private final Runnable closeAction;
    private final boolean suppressHide;
    /**
     * Set by showStatus when the phase detail is "reconnect".
     */
    private boolean reconnecting;
    /**
     * When false, the next scheduleRefresh fires its first tick at once instead of after 3
     * seconds.
     */
    private boolean notWaiting;
    private String lastPhase;
    private String lastPhaseDetail;
    /**
     * Message text that may still hold the seconds marker. While it is non-null,
     * showStatus(boolean, String) only replaces it when asked to clear.
     */
    private String pendingMessage;
    /**
     * Seconds left in the countdown. Zero makes tick return false.
     */
    private int timerDelay;
    private boolean immediateTick;
    private Timer refreshTimer;
    private RefreshTask refreshTask;
    private final JComponent htmlComponent;
    private final JComponent errorLabel;
    /**
     * True after a step was counted, so that a reconnect undoes at most one step.
     */
    private boolean dirty;
    private boolean closeRequested;
    /**
     * Set by setConnectionError. While true, the error label stays visible and the connect prompt
     * is not shown.
     */
    private boolean offline;
    private final  Runnable monitorRunnable;
    private final JFrame parentFrame;
    private final Color bannerBackground;
    private final WindowListener windowListener;
    /**
     * Set by package code and reset to 0 whenever the monitor is stopped.
     */
    private int monitorState;
    
    int getCurrentStep() {
        return currentStep;
    }

    void setMonitorState(int monitorState) {
        this.monitorState = monitorState;
    }

    Image getSplashImage() {
        return splashImage;
    }

    void setStatusText(String text) {
        statusLabel.setText(text == null ? " " : text);
    }

    /**
     * One countdown second: the pending message is shown with the seconds left in place of the
     * seconds marker. False once the countdown has run out.
     */
    boolean tick() {
        if (timerDelay <= 0) {
            return false;
        }
        timerDelay--;
        if (pendingMessage != null) {
            setStatusText(pendingMessage.replace(SECONDS_MARKER, String.valueOf(timerDelay)));
        }
        return timerDelay > 0;
    }

    /**
     * maximum is the first progress bar maximum, and closeCallback runs when the user closes the
     * splash. suppressVisible turns off welcome content, the splash image, hideSplash,
     * bringToFront and the step monitor.
     */
    public SplashFrame(JFrame parentFrame, int maximum, final Runnable closeCallback, boolean suppressVisible) {
        monitorRunnable = new MonitorTask(this);
        windowListener = new WindowStateListener(this);
        this.parentFrame = parentFrame;
        monitorState = 0;
        suppressHide = suppressVisible;
        setTitle(LOGIN_TAG.getText());
        setIconImage(CommonImages.loginIcon.getImage());
        closeAction = closeCallback;
        ((JComponent)getContentPane()).setOpaque(false);
        final CloseAction closeAct = new CloseAction(this);
        Box header = null;
     
        // Must be assigned before createErrorLabel runs below, because that label uses it as its
        // background.
        bannerBackground = StringUtils.getMode() == IApplicationContext.Mode.IBIS ? blackColor : lightGrayColor;

        // In IBIS mode the text is white. Otherwise it is black for an install4j white-labeled
        // installer and white for any other installer.
        Color textColor = StringUtils.getMode() == IApplicationContext.Mode.IBIS 
        		? whiteColor 
        				: InstallerType.getInstance().isInstall4jWhiteLabeled() 
        				? whiteLabelTextColor 
        				: whiteColor;
        
        boolean showContent = false;
        boolean decoratedPanel;
        if (!suppressHide) {
            decoratedPanel = true;
            // Welcome content is only considered when ConnectivityCheck reports no availability
            // and the welcome context has content to show.
            showContent = !ConnectivityCheck.isAvailable() && WelcomeManager.getContext().hasContent();
            boolean useDefaultImage = true;
            if (showContent) {
                if (whiteLabelAuthTypes.contains(WelcomeManager.getContext().getId())) {
					textColor = whiteLabelTextColor;
				}
                final WelcomeContext context = WelcomeManager.getContext();
                if (context.getImageIcon() != null) {
                    splashImage = WelcomeManager.getContext().getImageIcon().getImage();
                    useDefaultImage = false;
                } else {
                    // without an image the welcome content is not shown
                    showContent = false;
                    // The image is requested here, but this window still uses the default image.
                    WelcomeManager.getContext().fetchImage();
                }
            }
            if (useDefaultImage) {
                splashImage = EncryptionActionMap.getDefaultImage();
            }
            loadedImages.add(splashImage);
        } else {
            // With suppressed mode there is no image, so the window is sized by pack alone. It is
            // undecorated, and gets its own header buttons, only when the look and feel decorates
            // dialogs by default.
            decoratedPanel = JDialog.isDefaultLookAndFeelDecorated();
            splashImage = null;
        }
        // The header's minimize and close buttons stand in for the native title bar, since the
        // frame is made undecorated under the same condition below.
        if (decoratedPanel) {
            header = new Box(BoxLayout.X_AXIS);
            header.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 5));
            header.setOpaque(false);
            header.setAlignmentY(0f);
            
            final ActionButton minimize = new ActionButton(this, new MinimizeAction(this), CommonImages.loadScreenMinimizeIcon);
            final ActionButton close = new ActionButton(this, closeAct, CommonImages.loadScreenCloseIcon);
            header.add(Box.createHorizontalGlue());
            header.add(minimize);
            header.add(Box.createHorizontalStrut(8));
            header.add(close);
            header.add(Box.createHorizontalStrut(8));
        }
        messageLabel = new JLabel();
        messageLabel.setForeground(textColor);
        // A null message sets a single space, which keeps the label's height before any status
        // arrives.
        showStatusText(null, false);
        progressBar = new JProgressBar(0, maximum);
        progressBar.setForeground(progressForeground);
        progressBar.setBackground(progressBackground);
        progressBar.setPreferredSize(new Dimension(592, 10));
        progressBar.setBorderPainted(false);
        statusLabel.setForeground(textColor);
        statusLabel.setMinimumSize(new Dimension(statusLabel.getMinimumSize().width, 13));
        statusLabel.setMaximumSize(new Dimension(4096, 4096));
        versionLabel.setForeground(subtitleColor);
        updateVersionLabel();
        final JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new BorderLayout());
        statusPanel.setOpaque(false);
        statusPanel.add(messageLabel, BorderLayout.WEST);
        htmlComponent = createHtmlPanel();
        final JPanel htmlPanel = new JPanel();
        htmlPanel.setLayout(new GridBagLayout());
        // Anchor 13 is GridBagConstraints.EAST and fill 0 is NONE, so the component keeps its
        // preferred size at the right of its cell.
        htmlPanel.add(htmlComponent, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 13, 0, new Insets(0, 0, 0, 0), 0, 0));
        errorLabel = createErrorLabel();
        htmlPanel.add(errorLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 13, 0, new Insets(0, 0, 0, 0), 0, 0));
        htmlPanel.setOpaque(false);
        htmlPanel.setBorder(BorderFactory.createLineBorder(Color.RED));
        statusPanel.add(htmlPanel, BorderLayout.CENTER);
        htmlPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        // Both start hidden. setConnectionError and showStatus switch between them later.
        htmlComponent.setVisible(false);
        errorLabel.setVisible(false);
        final JPanel progressPanel = new JPanel();
        progressPanel.setOpaque(false);
        progressPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        progressPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        progressPanel.add(progressBar);
        final JPanel bottomPanel = new JPanel();
        bottomPanel.setOpaque(false);
        // Axis 0 is BoxLayout.X_AXIS, which places the status and version labels side by side.
        bottomPanel.setLayout(new BoxLayout(bottomPanel, 0));
        bottomPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        bottomPanel.add(statusLabel);
        bottomPanel.add(versionLabel);
        final JPanel inner = new JPanel();
        inner.setOpaque(false);
        // Axis 1 is BoxLayout.Y_AXIS. The optional link panel, then status, progress and bottom
        // panels are stacked in the order they are added.
        inner.setLayout(new BoxLayout(inner, 1));
        MouseHandler statusMouseHandler = null;
        if (showContent) {
            final WelcomeContext context = WelcomeManager.getContext();
            final String step = context.getId();
            final StepDescriptor desc = context.getDescriptor();
            if (desc != null) {
                final String message = context.getDescriptor().getMessage();
                final JPanel linkPanel = new JPanel();
                linkPanel.setBackground(Color.red);
                linkPanel.setOpaque(false);
                linkPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
                linkPanel.setBorder(new EmptyBorder(20, 38, 25, 0));
                linkPanel.add(actionLink = new ActionLink(this, new LinkAction(this, step, message), context.getDescriptor().getLabel()));
                inner.add(linkPanel);
            } else {
                // no link to show, so the main panel handles the mouse instead
                statusMouseHandler = new MouseHandler(this, step);
            }
            // The welcome step is recorded with the current time when the frame is built, even if
            // the window is never shown.
            context.markShown(step, System.currentTimeMillis());
        }
        inner.add(statusPanel);
        inner.add(progressPanel);
        inner.add(bottomPanel);
        final JPanel mainPanel = new JPanel();
        if (statusMouseHandler != null) {
            mainPanel.addMouseListener(statusMouseHandler);
        }
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BorderLayout());
        if (decoratedPanel) {
            mainPanel.add(header, BorderLayout.NORTH);
        }
        mainPanel.add(inner, BorderLayout.SOUTH);
        add(mainPanel);
        // Decoration can only change before the frame is displayable, so this comes before pack.
        setUndecorated(decoratedPanel);
        setResizable(false);
        // Zero is DO_NOTHING_ON_CLOSE. Closing goes through the close button, Escape, the cancel
        // action or the window listener instead.
        setDefaultCloseOperation(0);
        addKeyListener(new EscapeKeyListener(this));
        if (suppressHide) {
            addWindowListener(new WindowCloseListener(this));
        }
        ComponentUtils.installCancelAction(this, closeAct);
        // The window takes the exact pixel size of the splash image.
        if (splashImage != null) {
            this.setPreferredSize(new Dimension(splashImage.getWidth(null), splashImage.getHeight(null)));
        }
        pack();
        StringUtils.positionWindow(this);
        WindowFixer.install(this);
        // Non-null starting values, so the first reported phase is compared against "init" instead
        // of null.
        lastPhase = "init";
        lastPhaseDetail = "init";
        if (parentFrame != null) {
            parentFrame.addWindowListener(windowListener);
        }
    }
    
    /**
     * Hides the parent frame, not this window, and does nothing in suppressed mode or without a
     * parent.
     */
    public void hideSplash() {
        JFrame window = this;
        if (suppressHide) {
            return;
        }
        if (parentFrame == null) {
            return;
        }
        window = parentFrame;
        window.setVisible(false);
    }
    
    /**
     * Shows the parent frame and brings it forward, under the same conditions as hideSplash.
     */
    public void bringToFront() {
        JFrame window = this;
        if (suppressHide) {
            return;
        }
        if (parentFrame == null) {
            return;
        }
        window = parentFrame;
        window.setVisible(true);
        window.toFront();
    }

    @Override
    protected JRootPane createRootPane() {
        return new SplashRootPane(this);
    }
    
    @Override
    public void dispose() {
        stopMonitor();
        if (parentFrame != null) {
            parentFrame.removeWindowListener(windowListener);
        }
        super.dispose();
    }
    
    private void stopMonitor() {
        // Copied to a local so the null check and stop act on the same object. The field is kept,
        // so a later setVisible(true) restarts the same monitor.
        final StepMonitor t = monitorThread;
        if (t == null) {
            return;
        }
        monitorState = 0;
        LOG.info(LOG_PREFIX + "Stop monitor");
        t.stop();
    }
    
    /**
     * Releases pixel data of the three load-screen icons and of every recorded splash image. The
     * set itself is not cleared.
     */
    public static void flushImages() {
        CommonImages.loadScreenIcon.getImage().flush();
        CommonImages.loadScreenBrandIcon.getImage().flush();
        CommonImages.loadScreenAltBrandIcon.getImage().flush();
        for (final Image loadedImage : loadedImages) {
            loadedImage.flush();
        }
    }
    
    @Override
    public void setVisible(final boolean b) {
        if (!suppressHide) {
            // With the ini override enabled, showing the splash first hides a visible parent
            // frame.
            if (JtsIniFile.isOverrideEnabled()) {
                if (b) {
                    if (parentFrame != null && parentFrame.isVisible()) {
                        parentFrame.setVisible(false);
                    }
                }
            }
        }
        super.setVisible(b);
        if (b) {
            if (suppressHide) {
                return;
            }
            // The monitor only runs when the system property "restart" is non-empty. Otherwise
            // showing the window returns without starting it.
            if (!StringUtils.isNotEmpty(System.getProperty("restart"))) {
                return;
            }
            final StepMonitor tm = monitorThread;
            if (tm == null) {
                monitorThread = StepMonitor.create(SplashFrame.monitorTimeoutMillis, monitorRunnable);
            }
            else {
                tm.start();
            }
            LOG.info(LOG_PREFIX + "Starting monitor");
            return;
        }
        // Hiding the window always stops the monitor.
        stopMonitor();
    }
    
    /**
     * A non-empty s gives either the demo login text, which ignores s, or the login text formatted
     * with s. Null or empty gives a single space.
     */
    public void showStatusText(final String s, final boolean cancellable) {
        String str = " ";
        if (StringUtils.isNotEmpty(s)) {
            str = cancellable ? LOGGING_IN_DEMO_TAG.getText() : LOGGING_IN_TAG.format(s);
        }
        messageLabel.setText(str);
    }

    /**
     * Going offline swaps the HTML area for the error label. Coming back online only shows the
     * connect prompt again if the last counted phase detail was "reconnect".
     */
    public void setConnectionError(final boolean value) {
        offline = value;
        if (offline) {
            htmlComponent.setVisible(false);
            errorLabel.setVisible(true);
            return;
        }
        errorLabel.setVisible(false);
        if (!"reconnect".equals(lastPhaseDetail)) {
            return;
        }
        showConnectPromptInternal();
    }
    
    void showStatus(final String phase, final String phaseDetail) {
        final long now = System.currentTimeMillis();
        // Time since the last counted step, or -1 before the first one.
        final long elapsed = (lastStepTime == 0L) ? -1L : (now - lastStepTime);
        reconnecting = "reconnect".equals(phaseDetail);
        final boolean reconnect = reconnecting;
        if (reconnect) {
            if (!offline) {
                showConnectPromptInternal();
            }
        }
        if (offline) {
            errorLabel.setVisible(true);
        }
        // False only for a reconnect whose phase is a suffix of "wait", such as "wait" itself.
        notWaiting = (!reconnect) || !"wait".endsWith(phase);
        // steps arriving faster than 200 ms are not counted; a reconnect undoes the last counted step
        if ((elapsed == -1L || elapsed >= QUICK_STEP_MILLIS) && !reconnect) {
            lastStepTime = now;
            final boolean phaseChanged = !StringUtils.isEqual(phaseDetail, lastPhaseDetail) || !StringUtils.isEqual(phase, lastPhase);
            lastPhase = phase;
            lastPhaseDetail = phaseDetail;
            if (phaseChanged) {
                progressBar.setValue(Math.max(progressBar.getValue(), ++currentStep));
                dirty = true;
            }
            LOG.info(LOG_PREFIX + elapsedFormat.format(elapsed) + " step " + currentStep + " " + phase + "." + phaseDetail);
            // If the step count gets near the end, the maximum grows here. See STEP_MARGIN.
            if (currentStep > progressBar.getMaximum() - STEP_MARGIN) {
                progressBar.setMaximum(progressBar.getMaximum() + 1);
            }
            // On the event thread, a queued repaint would wait until the current task returns, so
            // the bar is painted at once.
            if (SwingUtilities.isEventDispatchThread()) {
                final Dimension size = progressBar.getSize();
                progressBar.paintImmediately(0, 0, size.width, size.height);
            }
        }
        else if (reconnect) {
            // A reconnect is never counted as a step. It only takes back the most recently counted
            // step, and only once.
            if (dirty) {
                --currentStep;
                dirty = false;
            }
        }
    }
    
    public void showStatus(final boolean cleared, final String msg) {
        // A pending countdown message is only overwritten when cleared is true.
        if (pendingMessage == null || cleared) {
            setMessage(msg, false);
        }
    }

    public void setMessage(final String msg, final boolean cancel) {
        pendingMessage = msg;
        // Clearing the remembered phase makes the next reported step compare against null instead
        // of the previous phase.
        lastPhaseDetail = null;
        lastPhase = null;
        String message = msg;
        if (message != null) {
            // Example: "Retry in $sec seconds" is first shown as "Retry in seconds". Later ticks
            // show "Retry in 4 seconds" and so on.
            message = message.replace(SplashFrame.SECONDS_MARKER + " ", "");
        }
        logMessageAndPaint(message, cancel);
    }

    private void logMessageAndPaint(final String message, final boolean silent) {
        // When silent is true the message is still displayed but not logged. setMessage passes its
        // cancel flag here.
        if (!silent)
        {
            LOG.info(LOG_PREFIX + message);
        }
        // The label text is changed through a task posted with StringUtils.invokeLater, followed
        // by an immediate paint when already on the event thread.
        StringUtils.invokeLater(new StatusUpdateTask(this, message));
        if (SwingUtilities.isEventDispatchThread())
        {
            final Dimension size = statusLabel.getSize();
            statusLabel.paintImmediately(0, 0, size.width, size.height);
        }
    }
    
    public void setRefreshing(final boolean b) {
        // Does nothing until scheduleRefresh has created a task.
        if (refreshTask != null) {
            refreshTask.setActive(b);
        }
    }
    
    void scheduleRefresh(final int timerDelay) {
        // A cancelled java.util.Timer cannot schedule again, so each call cancels the old timer
        // and makes a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        this.timerDelay = timerDelay;
        immediateTick = false;
        if (!notWaiting) {
            immediateTick = true;
        }
        // A delay of 0 or less only cancels the old timer and stops the countdown, because tick
        // then returns false. Otherwise ticks run every second, starting at once or after 3
        // seconds.
        if (timerDelay > 0) {
            refreshTimer = new Timer(BackgroundThread.threadName("SplashTimer"));
            refreshTask = new RefreshTask(this, null);
            refreshTimer.schedule(refreshTask, immediateTick ? 0L : 3000L, TICK_MILLIS);
        }
    }
    
    void reset() {
        lastStepTime = 0L;
        currentStep = 0;
        progressBar.setValue(0);
        // The bar is emptied, and its maximum is kept but never left below 40.
        progressBar.setMaximum(Math.max(progressBar.getMaximum(), MIN_MAXIMUM));
        lastPhaseDetail = (lastPhase = null);
        pendingMessage = null;
        setTitle("");
        // The countdown timer is cancelled, but timerDelay and refreshTask keep their values.
        if (refreshTimer == null) {
            return;
        }
        refreshTimer.cancel();
    }
    
    public void closeSplashScreen() {
        LOG.info(SplashFrame.LOG_PREFIX + "Close pressed");
        // Stops the countdown before showing the cancel-pending text, so no tick overwrites it.
        // The close callback runs before the monitor is stopped.
        scheduleRefresh(0);
        logMessageAndPaint(CANCEL_PENDING_TAG.getText(), false);
        if (closeAction != null) {
            closeAction.run();
        }
        stopMonitor();
    }
    
    public void updateVersionLabel() {
         String extra = null;
         if (this.versionLabel != null) {
            extra = FixLauncher.getVersionText();
            // Commas are removed, so "Build 10,123" shows as "Build 10123". Empty text becomes a
            // single space.
            extra = (StringUtils.isNotEmpty(extra) ? extra.replaceAll(",", "") : " ");
            this.versionLabel.setText(extra);
            this.validate();
        }
    }
    
    /** A finished login fills the bar and stops the countdown and the step monitor. */
    @Override
    public void setFinished(boolean finished) {
        if (!finished) {
            return;
        }
        scheduleRefresh(0);
        stopMonitor();
        progressBar.setValue(progressBar.getMaximum());
    }

    public void showConnectPrompt() {
        StringUtils.invokeLater(new HideTask(this));
    }
    
    public void showErrorPrompt() {
        StringUtils.invokeLater(new ShowTask(this));
    }

    private JComponent createHtmlPanel() {
        // Links clicked in the system status HTML go to a LinkHandler for this window. The
        // component is transparent so the splash image shows through.
        final JComponent component = HtmlComponentFactory.getInstance().createComponent(Tags.systemStatus.getText(), new LinkHandler(this));
        component.setOpaque(false);
        return component;
    }
    
    private JComponent createErrorLabel() {
        final JLabel lbl = new JLabel(SplashFrame.NO_ISP_TAG.getText());
        lbl.setIcon(CommonImages.failIcon.getIcon());
        lbl.setForeground(Color.RED);
        // Opaque with the banner color so the red text stays readable over the splash image.
        lbl.setOpaque(true);
        lbl.setBackground(bannerBackground);
        return lbl;
    }
    
    private void showConnectPromptInternal() {
        final ConnectionState cs = ConnectionRegistry.getCurrent();
        final boolean showConnectStatus = cs != null && cs.isConnected();
        // Shown when a current connection reports connected, or when the installer is not
        // white-labeled. A white-labeled install that is not connected leaves it hidden.
        if (showConnectStatus || htmlComponent != null && !InstallerType.getInstance().isInstall4jWhiteLabeled()) {
            htmlComponent.setVisible(true);
        }
    }
}
