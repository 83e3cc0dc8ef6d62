/*
 * Fills the model with the enabled channels in enum declaration order, then selects the service's
 * preferred channel.
 */
package obtator.autoupdate;

import javax.swing.DefaultComboBoxModel;

/**
 * A model for displaying the available channels.
 */
public class PreferredChannelComboBoxModel extends DefaultComboBoxModel<PreferredChannel> {

    /**
     * Creates a new {@link PreferredChannelComboBoxModel}.
     */
    public PreferredChannelComboBoxModel() {
        PreferredChannel[] availableChannels = PreferredChannel.values();
        int[] flag = PreferredChannel.getGuard();
        for (PreferredChannel channel : availableChannels) {
            // When the guard is set, the constructor returns before adding any item or making a
            // selection, so the model stays empty.
            if (flag != null) {
                return;
            }
            if (channel.isEnabled()) {
                this.addElement(channel);
            }
        }

        setSelectedItem(AutoUpdateServiceProvider.getService().getPreferredChannel());
    }
}
