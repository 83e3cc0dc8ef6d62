package obtator.jtscomponents;

/**
 * A dialog's button row; finishLayout is called once all buttons are added.
 */
@SuppressWarnings("serial")
public class ButtonPanel extends ButtonBar {

    public void finishLayout() {
        layoutButtons();
    }
}
