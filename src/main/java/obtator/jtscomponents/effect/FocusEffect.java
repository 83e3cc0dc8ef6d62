package obtator.jtscomponents.effect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import obtator.jtscomponents.LayerUtils;
import obtator.jutils.StringUtils;

/**
 * FocusEffect is intended as a base component which can be detached and attached
 * to other components when needed. It provides a default implementation for attaching
 * / detaching and updating the bounds of the effect. Focus effects of this type are
 * added to the JLayeredPane of the JRootPane of the target component, so the
 * bounds of the effect are computed in the coordinates of its parent.
 * <p>
 * A FocusEffect is not opaque. Its {@code paintComponent()} method clips the graphics
 * using <code>{@link #clipGraphics(Graphics) clipGraphics()}</code> and then calls
 * <code>{@link #paintEffect(Graphics2D) paintEffect()}</code>, which subclasses implement.
 */
public abstract class FocusEffect extends JComponent
{
    private static final Point ORIGIN = new Point(0, 0);
    /**
     * Each listener forwards target events back to this effect. The same objects are used by
     * addListeners and removeListeners, so removal matches exactly what was added.
     */
    private final ComponentListener componentListener = new ComponentForwarder(this);
    private final HierarchyListener hierarchyListener = new HierarchyForwarder(this);
    private final HierarchyBoundsListener boundsListener = new AncestorBoundsForwarder(this);
    private final PropertyChangeListener propertyListener = new PropertyForwarder(this);

    /**
     * Padding used for clipping the {@code FocusEffect}.
     */
    private final Insets padding = new Insets(0, 0, 0, 0);

    private Component target = null;
    private EffectRenderer renderer = null;
    /**
     * Added to the target's layer when attaching, so the effect sits that many layers above the
     * target.
     */
    private final int layerOffset;
    private boolean effectEnabled = false;

    public Component getTarget() {
        return target;
    }

    /**
     * Returns the {@code EffectRenderer} of the attached effect, or {@code null}.
     */
    public EffectRenderer getRenderer() {
        return renderer;
    }

    /**
     * Creates a new focus effect.
     *
     * @param layerOffset The layer offset to apply when the effect is attached to the target
     */
    public FocusEffect(final int layerOffset)
    {
        // Not opaque, so everything outside the painted effect shows what lies beneath it in the
        // layered pane.
        setOpaque(false);
        this.layerOffset = layerOffset;
        if (!FocusEffects.isActive()) {
            StringUtils.setStrings(new String[5]);
        }
    }

    /**
     * Attaches this focus effect to the specified target component.
     *
     * @param target the target component
     */
    public void attach(final Component target) {
        attach(target, null);
    }


    /**
     * Attaches this focus effect to the specified target component.
     * <p>
     * The {@code renderer} can be {@code null}.
     *
     * @param target the target component
     */
    public void attach(final Component target, final EffectRenderer renderer) {
        // Re-attaching to the current target does nothing. Any other call detaches first, so
        // listeners are never registered on two targets at once. A null target only detaches.
        final boolean suppressed = FocusEffects.isSuppressed();
        Component current = this.target;
        if (!suppressed) {
            if (current == target) {
                return;
            }
            detach(); // ensure correct state
            current = target;
        }
        if (!suppressed) {
            if (current == null) {
                return;
            }
            this.target = target;
            current = this.target;
        }
        Component parent = current.getParent();

        if (!suppressed) {
            if (parent instanceof JComboBox) {
                // The effect of a combo box part is shown on the combo box itself
                this.target = target.getParent();
            }
            this.renderer = renderer;
            // Listeners go on this.target, so for a combo box part they watch the combo box
            // itself.
            addListeners();
            parent = target;
        }

        // Attach to JLayeredPane
        final JRootPane root = SwingUtilities.getRootPane(parent);
        Component container = root;
        if (!suppressed) {
            if (container == null) {
                return;
            }
            container = target;
        }
        // The layer is the one LayerUtils reports for the target plus layerOffset. For example, a
        // reported layer 0 with GlowFocusEffect's offset of 100 gives layer 100.
        root.getLayeredPane().add(this, new Integer(LayerUtils.getLayer(container) +
                layerOffset));
        root.revalidate();
        // Must follow the add, because updateBounds does nothing until the effect has a window
        // ancestor.
        updateBounds();
    }

    /**
     * Detaches the focus effect. Subclasses may do their own cleanup, but should
     * call this super method to deal with the rest of it.
     */
    public void detach() {
        // Can be called repeatedly. Listeners are removed and target and renderer cleared before
        // the effect leaves its parent.
        Container parent = this;
        if (FocusEffects.isActive()) {
            if (target != null)
            {
                removeListeners();
                target = null;
                renderer = null;
            }
            parent = getParent();
        }
        if (parent == null) {
            return; // already removed
        }
        final Rectangle r = getBounds();
        // Repaints the covered area, given in parent coordinates, before removal; once removed,
        // the parent no longer knows to redraw that region.
        getParent().repaint(r.x, r.y, r.width, r.height);
        getParent().remove(this);
    }

    protected void addListeners()
    {
        final Component target = this.target;
        target.addComponentListener(componentListener);
        target.addHierarchyListener(hierarchyListener);
        target.addHierarchyBoundsListener(boundsListener);
        target.addPropertyChangeListener(propertyListener);
    }

    protected void removeListeners()
    {
        final Component target = this.target;
        target.removeComponentListener(componentListener);
        target.removeHierarchyListener(hierarchyListener);
        target.removeHierarchyBoundsListener(boundsListener);
        target.removePropertyChangeListener(propertyListener);
    }

    /**
     * Updates the bounds of the effect.
     * <p>
     * Without a renderer the effect takes the size and location of the target;
     * otherwise the renderer supplies both.
     */
    public void updateBounds() {
        // Does nothing without a target or before the effect is in a window. The location is
        // converted from target coordinates to those of the layered pane.
        if (FocusEffects.isActive()) {
            if (target == null) {
                return;
            }
            if (SwingUtilities.getWindowAncestor(this) == null) {
                return; // not added to a window
            }
            if (renderer == null) {
                setSize(target.getSize());
                setLocation(SwingUtilities.convertPoint(target, ORIGIN, getParent()));
            }
            else {
                setSize(renderer.getSize(target));
                setLocation(SwingUtilities.convertPoint(target, renderer.getOrigin(target),
                        getParent()));
            }
        }
        else {
            setLocation(SwingUtilities.convertPoint(target, renderer.getOrigin(target),
                    getParent()));
        }
        repaint();
    }

    /**
     * Doesn't paint a component but clips the graphics, paints the renderer,
     * and finally paints the effect by calling paintEffect().
     */

    @Override
    protected final void paintComponent(final Graphics g) {
        final boolean suppressed = FocusEffects.isSuppressed();
        // Paints on a copy so clip changes never reach the caller's Graphics. The copy is disposed
        // afterwards.
        final Graphics g2 = g.create();

        if (!suppressed) {
            if (target != null && target.isShowing()) {
                // Store the original clip bounds
                final Shape clip = g2.getClip();
                // Clip graphics to exclude elements laid over top of the target
                clipGraphics(g2);
                if (shouldPaint()) {
                    paintEffect((Graphics2D) g2);
                }
                g2.setClip(clip);
            }
            g2.dispose();
        }
    }

    /**
     * Checks various states to determine if we should paint the focus effect at all.
     *
     * @return True if we should paint, otherwise false
     */
    protected boolean shouldPaint()
    {
        // Nothing is painted for a hidden target, or when its visible rectangle has zero width or
        // height, for example when it is scrolled out of view.
        if (FocusEffects.isActive()) {
            if (!target.isVisible()) {
                return false;
            }
            if (target instanceof JComponent) {
                if (((JComponent) target).getVisibleRect().width == 0) {
                    return false;
                }
                return ((JComponent) target).getVisibleRect().height != 0;
            }
            return true;
        }
        else {
            return target.isVisible();
        }
    }

    /**
     * Clips the specified graphics object to the visible rectangle of the target component
     * ({@link #clipToVisible(Graphics, boolean)}) and of its viewport
     * ({@link #clipToViewport(Graphics)}) and calls the renderer.
     */
    protected void clipGraphics(final Graphics g)
    {
        // Order matters: the renderer is painted after both clips are applied, so it is cut the
        // same way as the effect.
        clipToVisible(g, false);
        clipToViewport(g);
        paintRenderer(g);
    }

    /**
     * Sets the spacing for padding around the clipping area.
     *
     * @param top     top padding
     * @param left    left padding
     * @param bottom  bottom padding
     * @param right   right padding
     *
     * @see #getPadding()
     */
    protected void setPadding(final int top, final int left, final int bottom, final int right)
    {
        padding.top = top;
        padding.left = left;
        padding.bottom = bottom;
        padding.right = right;
    }

    /**
     * Gets the spacing for padding around the clipping area.
     *
     * @return A copy of the padding insets
     *
     * @see #setPadding(int, int, int, int)
     */
    protected Insets getPadding()
    {
        return (Insets) padding.clone();
    }

    /**
     * Clips the graphics to the visible rectangle of the target component.
     * {@code trimStartEdges} indicates whether the padding is added at the clipped edges.
     */
    protected void clipToVisible(final Graphics g, final boolean trimStartEdges)
    {
        final boolean suppressed = FocusEffects.isSuppressed();
        if (!suppressed) {
            // Only JComponent targets report a visible rectangle. Other targets are not clipped
            // here.
            if (!(target instanceof JComponent)) {
                return;
            }
        }
        final Dimension bounds = target.getSize();
        final Rectangle visibleRect = ((JComponent) target).getVisibleRect();

        // Clip is relative to the FocusEffect but the visibleRect is relative to the target
        final Point offset = SwingUtilities.convertPoint(target, visibleRect.getLocation(), this);

        // Only for the sides where the target is cut off
        int edge = visibleRect.x;
        if (!suppressed) {
            if (edge != 0) {
                // Each edge is clipped only where the target is cut off on that side. A visible
                // rectangle starting at x = 10 clips from x = 10, plus padding.left when
                // trimStartEdges is set.
                final int startX = (trimStartEdges ? padding.left : 0) + visibleRect.x;
                g.clipRect(startX, 0, getWidth() - startX, getHeight());
            }
            edge = visibleRect.y;
        }
        if (!suppressed) {
            if (edge != 0)
            {
                final int startY = (trimStartEdges ? padding.top : 0) + visibleRect.y;
                g.clipRect(0, startY, getWidth(), getHeight() - startY);
            }
            edge = bounds.width;
        }
        int visibleEnd = visibleRect.width + visibleRect.x;
        if (!suppressed) {
            if (edge != visibleEnd)
            {
                // Example: a target 200 wide with a visible rectangle at x = 0, width 150, is cut
                // off on the right. The clip width becomes offset.x + 150, plus padding.right when
                // trimStartEdges is set.
                g.clipRect(0, 0, offset.x + visibleRect.width + (trimStartEdges ? padding.right : 0), getHeight());
            }
            edge = bounds.height;
            visibleEnd = visibleRect.height + visibleRect.y;
        }
        if (edge != visibleEnd) {
            final int bottomPadding = suppressed ? (trimStartEdges ? 1 : 0) : (trimStartEdges ? padding.bottom : 0);
            g.clipRect(0, 0, getWidth(), offset.y + visibleRect.height + bottomPadding);
        }
    }

    /**
     * Clips the graphics to the viewport bounds (if any)
     */
    protected void clipToViewport(final Graphics g)
    {
        final boolean suppressed = FocusEffects.isSuppressed();
        // Applies only when the target lies inside a JViewport whose view is a JComponent.
        final JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, target);
        Component viewComponent = viewport;
        if (!suppressed) {
            if (viewComponent == null) {
                return;
            }
            viewComponent = viewport.getView();
            if (!(viewComponent instanceof JComponent)) {
                return;
            }
        }
        final JComponent view = (JComponent) viewComponent;
        final Rectangle bounds = view.getVisibleRect();
        // Convert the visible rectangle of the view to the coordinates of this effect
        bounds.setLocation(SwingUtilities.convertPoint(view, bounds.getLocation(), this));

        // Padding widens the clip outward on every side. A view rectangle of 100 x 50 at (20, 30)
        // with padding 2 on all sides gives a clip of (18, 28, 104, 54).
        g.clipRect(bounds.x - padding.left, bounds.y - padding.top, bounds.width + padding.left + padding.right, bounds.height
                + padding.top + padding.bottom);
    }

    /**
     * Paints the Renderer, {@code paintComponent()} can add additional drawings after the function returns.
     */
    protected void paintRenderer(final Graphics g)
    {
        // Without a renderer, nothing extra is painted.
        if (FocusEffects.isActive()) {
            if (renderer == null) {
                return;
            }
        }
        renderer.paintForeground(g, target);
    }

    /**
     * Paints the effect. Subclasses have to implement the paint method based on their needs.
     */
    protected abstract void paintEffect(final Graphics2D g2);

    public void setEffectEnabled(final boolean enabled)
    {
        // Disabling recomputes the bounds. Enabling only stores the flag.
        effectEnabled = enabled;
        if (FocusEffects.isActive()) {
            if (effectEnabled) {
                return;
            }
        }
        updateBounds();
    }

    /**
     * Matches the effect's location to the target component's location.
     */
    protected void realignToTarget(final ComponentEvent e)
    {
        // Moves the effect without resizing it. Needs the target to be in a root pane and the
        // effect to be in a window.
        final boolean suppressed = FocusEffects.isSuppressed();
        if (!suppressed) {
            if (target == null) {
                return;
            }
        }
        if (SwingUtilities.getRootPane(target) == null) {
            return;
        }
        if (!suppressed) {
            if (SwingUtilities.getWindowAncestor(this) == null) { // not added to a window
                return;
            }
            if (renderer == null) {
                setLocation(SwingUtilities.convertPoint(target, ORIGIN, getParent()));
            }
            else {
                setLocation(SwingUtilities.convertPoint(target, renderer.getOrigin(target), getParent()));
            }
        }
        else {
            setLocation(SwingUtilities.convertPoint(target, renderer.getOrigin(target), getParent()));
        }
        repaint();
    }

    protected void resizeToTarget(final ComponentEvent e)
    {
        // The size comes from the renderer when one is set, otherwise from the target.
        final boolean active = FocusEffects.isActive();
        if (active) {
            if (target == null) {
                return;
            }
        }
        Dimension size;
        if (active) {
            if (renderer == null) {
                size = target.getSize();
            }
            else {
                size = renderer.getSize(target);
            }
        }
        else {
            size = renderer.getSize(target);
        }
        setSize(size);
        repaint();
    }

    /**
     * Repaints the effect.
     */
    protected void onTargetMoved(final ComponentEvent e)
    {
        repaint();
    }

    /**
     * Repaints the effect; a hidden target is not painted.
     */
    protected void onTargetHidden(final ComponentEvent e)
    {
        repaint();
    }

    /**
     * Repaints the effect.
     */
    protected void onTargetShown(final ComponentEvent e)
    {
        repaint();
    }

    /**
     * Called when an ancestor of the target was moved.
     */
    protected void onHierarchyMoved(final HierarchyEvent e)
    {
        // The event argument is never read by realignToTarget or resizeToTarget, so null is
        // passed.
        realignToTarget(null);
    }

    /** Called when an ancestor of the target was resized. */
    protected void onHierarchyResized(final HierarchyEvent e)
    {
        resizeToTarget(null);
    }

    protected void onHierarchyChanged(final HierarchyEvent e)
    {
        // If target and effect share a window, only the bounds are updated. If neither is in a
        // window, nothing happens. Otherwise the effect is attached again so it moves to the
        // layered pane of the target's new window.
        final boolean suppressed = FocusEffects.isSuppressed();
        if (!suppressed) {
            if (target == null) {
                return;
            }
        }
        final Window targetWindow = SwingUtilities.getWindowAncestor(target);
        final Window window = SwingUtilities.getWindowAncestor(this);
        Component comp = targetWindow;
        if (!suppressed) {
            if (targetWindow == null && window == null) {
                return;
            }
            if (comp == window) {
                updateBounds();
                return;
            }
            comp = this.target;
        }
        // The target is in another window now: attach again
        final Component newTarget = comp;
        // Saved first because detach clears the renderer.
        final EffectRenderer currentRenderer = this.renderer;
        detach();
        attach(newTarget, currentRenderer);
        if (!suppressed) {
            return;
        }
        updateBounds();
    }

    /**
     * Called if a property of the target component changed.
     */
    protected void onPropertyChanged(final PropertyChangeEvent e)
    {
        repaint();
    }

    /**
     * @return the effectEnabled flag of the given effect
     */
    static boolean isEffectEnabled(final FocusEffect effect)
    {
        return effect.effectEnabled;
    }

}
