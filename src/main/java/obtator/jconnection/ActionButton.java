/*
 * Abstract Swing button whose label is its tag's translated text and which is tied to a
 * ConnectionPanel. Normally the constructor registers the button with the client session when
 * button tracking is on in the ini settings, installs a ButtonClickAction, and equalizes the
 * button's size only when styled. When bypassed, the tracking setting alone decides whether the
 * size is equalized.
 */
package obtator.jconnection;

import javax.swing.JButton;
import javax.swing.JComponent;

import obtator.jclient.ClientSession2;
import obtator.jsetting.JtsIniFile;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.Tag;

abstract class ActionButton extends JButton
{
    final ConnectionPanel owner;
    
    abstract void onUserAction();
    
    ActionButton(final ConnectionPanel owner, final Tag tag, final boolean styled) {
    	super(tag.translate());
    	this.owner = owner;
    	final boolean bypassed = RuntimeFlags.isBypassed();
    	boolean enabled = JtsIniFile.isButtonTrackingEnabled();
    	if (!bypassed) {
    		if (enabled) {
    			ClientSession2.getInstance().trackButton(this);
    		}
    		if (bypassed) {
    			return;
    		}
    		this.setAction(new ButtonClickAction(this, tag.translate(), owner));
    		enabled = styled;
    	}
    	if (enabled) {
    		ComponentUtils.equalizeButtonSize(this);
    	}
    }
}
