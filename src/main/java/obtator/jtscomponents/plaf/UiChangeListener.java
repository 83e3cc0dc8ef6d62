package obtator.jtscomponents.plaf;

/** Told when the UI of a component changed; usable wherever a Callback is taken. */
public interface UiChangeListener extends Callback {
    void onUiChanged();

    @Override
    default void invoke() {
        onUiChanged();
    }
}
