package obtator.jconnection.ssl;

import javax.swing.JComponent;

/** A thin line between the sections of the certificate viewer; its border draws it. */
final class SeparatorComponent extends JComponent {
}
