package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import obtator.trader.common.ComponentUtils;

/**
 *  <code>FocusEffects</code> is the central point for activating and
 *  deactivating focus effects. Use
 *  <code>FocusEffects.attachTo(c)</code> to show the effects when
 *  <code>c</code> gains the focus. To clear all created effects just call
 *  <code>FocusEffects.clearEffects()</code>
 */
public class FocusEffects implements FocusListener {

   /**
    * One shared listener, so attachTo and detachFrom register and remove the same object on every
    * component.
    */
   private static final FocusEffects INSTANCE = new FocusEffects();
   private static FocusEffect floatingEffect;
   private static FocusEffect labelEffect;
   private static final String RENDERER_KEY = "FLOATING_FOCUS_RENDERER";

   /** Client property key for suppressing the focus effect of a component. */
   public static final String SUPPRESS_FOCUS_EFFECT_KEY = "SUPPRESS_FOCUS_EFFECT";

   private static boolean suppressed;

   static {
      setSuppressed(false);
   }

   private static FocusEffect getFloatingEffect() {
      if (!isSuppressed()) {
         if (floatingEffect == null) {
            // Created lazily on first use from the factory registered in UIManager under
            // "FloatingFocus.effectFactory". Without that entry, createEffect is called on null
            // and throws NullPointerException.
            final EffectFactory factory = (EffectFactory) UIManager.get("FloatingFocus.effectFactory");
            floatingEffect = factory.createEffect();
         }
         return floatingEffect;
      } else {
         return floatingEffect;
      }
   }

   private static FocusEffect getLabelEffect() {
      if (isActive()) {
         if (labelEffect == null) {
            final EffectFactory factory = (EffectFactory) UIManager.get("FloatingFocus.effectFactory");
            // The label effect is a separate instance from the floating effect, so a field and its
            // label can both show an effect at the same time.
            labelEffect = factory.createEffect();
         }
         return labelEffect;
      } else {
         return labelEffect;
      }
   }

   /**
    * Returns the component the floating effect is attached to
    * 
    * @return The target of the floating effect
    */
   public Component getFocusedComponent() {
      return getFloatingEffect().getTarget();
   }

   /**
    * Passes the flag to the floating effect and the label effect
    * 
    * @param enable the flag to set on both effects
    */
   public static void setEffectsEnabled(final boolean enable) {
      // Both effects are created on first use if they do not exist yet.
      getFloatingEffect().setEffectEnabled(enable);
      getLabelEffect().setEffectEnabled(enable);
   }

   private FocusEffects() {}

   /**
    * Attaches the FocusEffects to component c.
    * 
    * @param c The component to attach the FocusEffects to
    */
   public static void attachTo(final Component c) {
      ComponentUtils.addFocusListenerOnce(c, FocusEffects.getInstance());
   }

   /**
    * Detaches any FocusEffects from a component that might have been
    * attached by using FocusEffects.attachTo(c)
    * 
    * @param c The component to detach the FocusEffects from
    */
   public static void detachFrom(final Component c) {
      c.removeFocusListener(FocusEffects.getInstance());
   }

   /**
    * Updates the bounds of the floating effect and the label effect.
    * Use this method if a component was resized or relocated to make sure,
    * effects are positioned correctly.
    */
   public static void refresh() {
      FocusEffects.getInstance().updatePositions();
   }

   /**
    * Returns the central instance of the FocusEffects class.
    * 
    * @return The central instance
    */
   @Deprecated
   public static FocusEffects getInstance() {
      // Returns null while IbgConnectMode is enabled.
      return obtator.ibgconnect.IbgConnectMode.isEnabled() ? null : INSTANCE;
   }

   /** Clears all currently floating effects */
   public static void clearEffects() {
      // Detaches both effects and drops them, so the next use builds fresh instances through the
      // factory. Returns early when no label effect exists.
      final boolean active = isActive();
      FocusEffect effect = floatingEffect;
      if (active) {
         if (effect != null) {
            getFloatingEffect().detach();
            floatingEffect = null;
         }
         effect = labelEffect;
      }
      if (active) {
         if (effect == null) {
            return;
         }
         effect = getLabelEffect();
      }
      effect.detach();
      labelEffect = null;
   }

   /**
    * The renderer is stored as a client property, so only a JComponent can hold one. Other
    * components are ignored.
    */
   public static void setRenderer(final Component c, final EffectRenderer renderer) {
      if (isActive()) {
         if (!(c instanceof JComponent)) {
            return;
         }
      }
      ((JComponent) c).putClientProperty(RENDERER_KEY, renderer);
   }

   /**
    * Applies the same renderer to c and, recursively, to every descendant container and component.
    */
   public static void setRendererTree(final Component c, final EffectRenderer renderer) {
      setRenderer(c, renderer);
      final boolean active = isActive();
      if (active) {
         if (!(c instanceof Container)) {
            return;
         }
      }
      final Container container = (Container) c;

      for (final Component child : container.getComponents()) {
         setRendererTree(child, renderer);
         if (!active) {
            break;
         }
      }
   }

   /**
    * Returns null unless c is a JComponent whose renderer property holds an EffectRenderer.
    */
   public static EffectRenderer getRenderer(final Component c) {
      final boolean active = isActive();
      Object renderer = c;
      if (active) {
         renderer = c instanceof JComponent ? ((JComponent) c).getClientProperty(RENDERER_KEY) : null;
      }
      if (active) {
         if (!(renderer instanceof EffectRenderer)) {
            return null;
         }
      }
      return (EffectRenderer) renderer;
   }

   /**
    * Attaches the floating effect to the component that gained the focus
    * and the label effect to the label of that component
    */
   @Override
   public void focusGained(final FocusEvent event) {
      final Component target = event.getComponent();
      final boolean active = isActive();
      boolean showingComp = target instanceof JTextComponent;

      if (active) {
         if (showingComp) {
            // Non-editable text components get no effect
            if (!((JTextComponent) target).isEditable()) {
               return;
            }
         }
         // The floating effect is attached only while the target is showing, because attaching
         // needs the target's root pane.
         showingComp = target.isShowing();
      }
      if (active) {
         if (showingComp) {
            getFloatingEffect().attach(target, getRenderer(target));
         }
         showingComp = target instanceof JComponent;
      }
      if (!showingComp) {
         return;
      }
      // "labeledBy" is the client property that JLabel.setLabelFor sets on the labelled component.
      // It is how the label of the focused field is found.
      final Object o = ((JComponent) target).getClientProperty("labeledBy");

      boolean showingLabel = o instanceof JLabel;
      if (active) {
         if (!showingLabel) {
            return;
         }
         showingLabel = ((JLabel) o).isShowing();
      }

      // The label effect is attached only while the label itself is showing.
      if (showingLabel) {
         getLabelEffect().attach((JLabel) o);
      }
   }

   /**
    * Detaches the floating effect and the label effect
    */
   @Override
   public void focusLost(final FocusEvent event) {
      // Both effects are detached even if only one was attached. Detaching an unattached effect
      // only clears its state.
      getFloatingEffect().detach();
      getLabelEffect().detach();
   }

   private void updatePositions() {
      getFloatingEffect().updateBounds();
      getLabelEffect().updateBounds();

   }

   /**
    * @param suppressed the suppressed to set
    */
   public static void setSuppressed(final boolean suppressed) {
      FocusEffects.suppressed = suppressed;
   }

   /**
    * @return the suppressed
    */
   public static boolean isSuppressed() {
      return suppressed;
   }

   /**
    * @return whether the effects are not suppressed
    */
   public static boolean isActive() {
      return !isSuppressed();
   }

}
