package obtator.trader.common;

import java.awt.Component;

/**
 * The component an ImageTracker's MediaTracker loads images for; it is never shown.
 */
@SuppressWarnings("serial")
class TrackerComponent extends Component {

    TrackerComponent(ImageTracker tracker) {
        setName("ImageTracker-" + System.identityHashCode(tracker));
    }
}
