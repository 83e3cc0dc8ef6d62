package obtator.jtscomponents.plaf;

/** Marks a window as styled by the program's look and feel; the window keeps it while shown. */
public class PlafCustomizer {
}
