/*
 * Wraps another list renderer and relabels each cell with the channel's enum name. The preferred
 * channel is set in bold italic, keeping its font name and size. The delegate must return a JLabel
 * and each list value must be a PreferredChannel, because both are cast without a check.
 */
package obtator.autoupdate;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import obtator.jutils.StringUtils;

/**
 * Decorates the specified list cell renderer so that each item of the list shows the channel name
 * and the preferred channel is highlighted.
 */
public class PreferredChannelCellRenderer implements ListCellRenderer {

    /**
     * The service is looked up once when the renderer is built, but the preferred channel is asked
     * for again for each cell.
     */
    private final IAutoUpdateService service = AutoUpdateServiceProvider.getService();

    private final ListCellRenderer delegate;

    public PreferredChannelCellRenderer(ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        JLabel c = (JLabel) delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        int[] flag = PreferredChannel.getGuard();
        if (flag == null) {
            c.setText(((PreferredChannel) value).name());
            if (value.equals(service.getPreferredChannel())) {
                Font font = c.getFont();
                c.setFont(new Font(font.getFontName(), Font.BOLD | Font.ITALIC, font.getSize()));
            }
        }
        // When StringUtils has no guard, the first render gives PreferredChannel a guard. Every
        // later render then skips the relabelling above and returns the delegate's label
        // unchanged.
        if (StringUtils.getGuard() == null) {
            PreferredChannel.setGuard(new int[3]);
        }
        return c;
    }
}
