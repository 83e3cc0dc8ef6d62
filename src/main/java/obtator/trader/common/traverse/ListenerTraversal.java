/*
 * Walks a Swing component tree from a root container, calling the visitor's visit on enter and
 * leave on exit. When listening, it also registers a ChildContainerListener on each container it
 * passes. Renderers, cell editors, SkipMarker components, null entries and components whose parent
 * is a JTable are skipped together with their subtrees. A JMenu's items are reached through
 * getMenuComponent and its popup menu, because they are not among the menu's ordinary components.
 * FontScaler's marker selects the branches on each call.
 */
package obtator.trader.common.traverse;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerListener;

import javax.swing.CellEditor;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.Renderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

class ListenerTraversal implements Traversal {
    private static final boolean ADD_LISTENERS = true;
    private static final boolean SKIP_LISTENERS = false;

    private final Container root;
    private final boolean listen;
    /**
     * Created only for listening traversals and shared by every container in the tree; null
     * otherwise.
     */
    private final ContainerListener containerListener;
    private final Visitor visitor;

    public static Traversal createListening(final Visitor visitor, final Container container) {
        return new ListenerTraversal(visitor, container, ADD_LISTENERS);
    }

    public static Traversal createPlain(final Visitor visitor, final Container container) {
        return new ListenerTraversal(visitor, container, SKIP_LISTENERS);
    }

    private ListenerTraversal(Visitor visitor, Container container, boolean doListening) {
        this.visitor = visitor;
        this.root = container;
        listen = doListening;
        containerListener = this.listen ? new ChildContainerListener(this) : null;
    }

    /**
     * With no marker set, a container is walked as a whole subtree, while a plain component gets
     * visit when entering and leave when exiting.
     */
    private void visitComponent(Component element, boolean entering) {
        String marker = FontScaler.getMarker();
        boolean hasValue = element instanceof Container;
        if (marker == null) {
            if (hasValue) {
                traverseContainer((Container) element, entering);
                return;
            }
            hasValue = entering;
        }
        if (hasValue) {
            this.visitor.visit(element);
            if (marker == null)
                return;
        }
        this.visitor.leave(element);
    }

    @Override
    public void enter() {
        traverseContainer(root, true);
    }

    @Override
    public void exit() {
        traverseContainer(root, false);
    }

    /**
     * Removing before adding keeps this traversal at one registration per container even if enter
     * runs twice; on exit the listener is removed. Non-listening traversals never touch listeners.
     */
    private void toggleListener(Container container, boolean enter) {
        String marker = FontScaler.getMarker();
        boolean active = listen;
        if (marker == null) {
            if (!active)
                return;
            active = enter;
        }
        if (active) {
            container.removeContainerListener(containerListener);
            container.addContainerListener(containerListener);
            if (marker == null)
                return;
        }
        container.removeContainerListener(containerListener);
    }

    /**
     * With no marker set, each container is handled in this order: skip it if it is a leaf, update
     * its listener, visit or leave the container itself, recurse into each child, and for a JMenu
     * also its menu components and popup menu. Parents therefore come before their children on
     * both enter and exit; for example, a panel holding a label gives visit(panel) and then
     * visit(label).
     */
    private void traverseContainer(final Container container, final boolean entering) {
        String marker = FontScaler.getMarker();
        if (null != container) {
            boolean conditionMet = isLeafRenderer(container);
            int index = conditionMet ? 1 : 0;
            if (marker == null) {
                if (conditionMet) return;
                toggleListener(container, entering);
                visitChild(entering, container);
                index = 0;
            }

            while (index < container.getComponentCount()) {
                Component element = container.getComponent(index);
                if (marker == null && element instanceof Container) {
                    traverseContainer((Container) element, entering);
                } else if (null != element) {
                    visitChild(entering, element);
                }
                index++;
                if (marker != null)
                    break;
            }
            if (marker == null && !(container instanceof JMenu))
                return;
            JMenu menu = (JMenu) container;
            index = 0;
            while (index < menu.getMenuComponentCount()) {
                Component menuItem = menu.getMenuComponent(index);
                if (marker != null)
                    return;
                if (menuItem instanceof Container) {
                    traverseContainer((Container) menuItem, entering);
                } else if (null != menuItem) {
                    visitChild(entering, menuItem);
                }
                index++;
            }
            traverseContainer(menu.getPopupMenu(), entering);
        }
    }

    /**
     * Applies the same leaf check as traverseContainer, so a component skipped as a container is
     * also skipped as a child.
     */
    private void visitChild(boolean entering, Component element) {
        String marker = FontScaler.getMarker();
        boolean isLeaf = isLeafRenderer(element);
        if (marker == null) {
            if (isLeaf) return;
            isLeaf = entering;
        }
        if (isLeaf) {
            visitor.visit(element);
            if (marker == null)
                return;
        }
        visitor.leave(element);
    }

    /**
     * Checks the renderer and editor interfaces first, then SkipMarker, then whether the parent is
     * a JTable. A null element counts as a leaf, so callers skip it.
     */
    private static boolean isLeafRenderer(Component element) {
        String marker = FontScaler.getMarker();
        if (marker == null && (element == null)) return true;
        boolean listensTable = element instanceof TableCellRenderer;
        if (marker != null || listensTable)
            return listensTable;
        boolean listensList = element instanceof ListCellRenderer;
        if (marker != null || listensList)
            return listensList;
        boolean listensRenderer = element instanceof Renderer;
        if (marker != null || listensRenderer)
            return listensRenderer;
        boolean listensTree = element instanceof TreeCellRenderer;
        if (marker != null || listensTree)
            return listensTree;
        boolean listensEditor = element instanceof CellEditor;
        if (marker != null || listensEditor)
            return listensEditor;
        boolean listensMarker = element instanceof SkipMarker;
        if (marker != null || listensMarker)
            return listensMarker;
        boolean listensTableParent = element.getParent() instanceof JTable;
        return (marker != null) ? listensTableParent : (listensTableParent ? true : false);
    }

    /**
     * Static entry point that gives other classes in this package access to visitComponent.
     */
    static void visitFrom(final ListenerTraversal traverser, final Component element, final boolean entering) {
        traverser.visitComponent(element, entering);
    }
}
