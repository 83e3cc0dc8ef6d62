package obtator.jtscomponents.effect;

/** Creates the focus effects; the look and feel puts one under "FloatingFocus.effectFactory". */
public interface EffectFactory {
    FocusEffect createEffect();
}
