/*
 * Chooses the splash image by run mode: the alternate-brand load screen in IBIS mode, otherwise
 * the standard load screen.
 */
package obtator.feature.welcome;

import java.awt.Image;

import obtator.jclient.context.IApplicationContext;
import obtator.jutils.StringUtils;
import obtator.trader.common.CommonImages;

/**
 * Picks the default splash image for the running brand.
 */
final class EncryptionActionMap {
    /**
     * Only the static method is meant to be used.
     */
    private EncryptionActionMap() {
    }

    static Image getDefaultImage() {
        if (StringUtils.getMode() == IApplicationContext.Mode.IBIS) {
            return CommonImages.loadScreenAltBrandIcon.getImage();
        }
        return CommonImages.loadScreenIcon.getImage();
    }
}
