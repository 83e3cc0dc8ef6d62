/*
 * On each resize of the component it listens to, sets the host's footerExtra preferred width to
 * the width-reference component's width, keeping footerExtra's current height.
 */
package obtator.jclient;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
    final ClientSession2 host;

    ResizeListener(ClientSession2 host) {
        this.host = host;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        host.footerExtra.setPreferredSize(new Dimension(ClientSession2.getWidthReference(host).getWidth(), host.footerExtra.getHeight()));
    }
}
