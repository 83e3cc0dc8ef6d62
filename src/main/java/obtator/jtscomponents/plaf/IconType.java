package obtator.jtscomponents.plaf;

/** The kind of a themed border: DEFAULT is a titled etched line in the palette's colours. */
public enum IconType {
    DEFAULT
}
