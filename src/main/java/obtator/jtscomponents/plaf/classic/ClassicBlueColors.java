/*
 * Supplies the four fixed tones of the classic palette; each call builds a new Color object.
 */
package obtator.jtscomponents.plaf.classic;

import java.awt.Color;

/** The tones of the classic palette: grey-blue background, blue accent. */
public class ClassicBlueColors extends ClassicColors {
    @Override
    protected Color getFirstTone() {
        return new Color(236, 236, 236);
    }

    @Override
    protected Color getSecondTone() {
        return new Color(214, 221, 229);
    }

    @Override
    protected Color getThirdTone() {
        // Only the third tone is the blue accent; the other three are greys or grey-blue.
        return new Color(99, 130, 191);
    }

    @Override
    protected Color getFourthTone() {
        return new Color(153, 153, 153);
    }
}
