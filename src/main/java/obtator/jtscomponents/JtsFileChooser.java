/*
 * Builds the chooser's dialog as a modal FileChooserDialog owned by the nearest Frame or Dialog
 * above the parent component, or by the JOptionPane root frame when there is none. createDialog
 * lays the chooser into the dialog, applies look-and-feel decorations, packs and positions it, and
 * passes it to DialogUtils; newDialog is the hook that picks the dialog type for the found owner.
 * A static AtomicInteger is shared by every instance and exposed through two accessors.
 */
package obtator.jtscomponents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.accessibility.AccessibleContext;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.UIManager;

import obtator.jutils.DialogUtils;

/**
 * A JFileChooser whose dialog is a FileChooserDialog owned by the window
 * that contains the parent component.
 */
public class JtsFileChooser extends JFileChooser {
    protected static final String FILE_CHOOSER_KEY = "JTS_FILE_CHOOSER";
    private static AtomicInteger counter = new AtomicInteger();

    protected static AtomicInteger getCounter() {
        return counter;
    }

	public JtsFileChooser() {
    }
    
    public JtsFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }
    
    public JtsFileChooser(File currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    protected JDialog createDialog(Component parent) throws HeadlessException {
    	String title = getUI().getDialogTitle(this);
        // Gives assistive tools the same text as the dialog title.
        putClientProperty(AccessibleContext.ACCESSIBLE_DESCRIPTION_PROPERTY, title);

        JDialog dialog = newDialog(title, findWindow(parent));
        dialog.setComponentOrientation(this.getComponentOrientation());

        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);

        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations = 
              UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
              dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
            }
            
        }
        
        // Packing first gives the dialog its final size, so centering on the parent uses real
        // bounds.
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        
        DialogUtils.configure(dialog, true);
    	
        return dialog;
    }
    
    protected JDialog newDialog(String title, Window owner) {
        // findWindow only returns a Frame, a Dialog or the root frame, so the Dialog cast holds
        // for those owners.
        if (owner instanceof Frame) {
            return new FileChooserDialog((Frame)owner, title, true);
        } else {
            return new FileChooserDialog((Dialog)owner, title, true);
        }
    }

    private static Window findWindow(Component c) throws HeadlessException {
        // Reaching null means no Frame or Dialog was found; a Window of another kind is passed
        // over by climbing to its parent.
        if (c == null) {
            return JOptionPane.getRootFrame();
        } else if (c instanceof Frame || c instanceof Dialog) {
            return (Window)c;
        }
        return findWindow(c.getParent());
    }

	static AtomicInteger getSharedCounter() {
		return counter;
	}

}
