/*
 * Base class for keyboard key actions that are shown as icon labels. Each action is built from
 * either a UIManager icon key or an IconSpec. Every label it creates, whether plain or header,
 * shares one mouse listener that sends clicks back to this action.
 */
package obtator.jclient;

import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import obtator.jsetting.JtsIniFile;
import obtator.trader.action.TaggedAction;

abstract class IconLabelAction extends KeyAction {
   private String iconKey;
   private IconSpec iconRef;
   private final MouseListener mouseListener = new ActionLabelMouseHandler(this);

   public JLabel createLabel() {
      JLabel label;
      // With the ini override enabled, a plain label is used; otherwise an icon label is used.
      if (JtsIniFile.isOverrideEnabled()) {
         label = new PlainActionLabel(this);
      } else {
         label = new ActionIconLabel(this);
      }

      label.addMouseListener(this.mouseListener);
      return label;
   }

   @Override
   public Icon getSmallIcon() {
      int flag = ClientSession2.controlFlagOff();
      if (flag == 0) {
         if (this.iconKey != null) {
            Object value = UIManager.get(this.iconKey);
            if (flag == 0) {
               if (value instanceof Icon) {
                  return (Icon)value;
               }
            }

            // A UIManager value that is not an Icon is taken to be a CacheableImage. A missing
            // value falls back to the inherited small icon.
            trader.common.CacheableImage image = (trader.common.CacheableImage)value;
            if (image == null) {
               return super.getSmallIcon();
            }

            return image.getIcon();
         }
      }

      return super.getSmallIcon();
   }

   /** A new label bound to this action, one per keyboard card. */
   public JLabel getKeyLabel() {
      return createLabel();
   }

   public HeaderLabel createHeaderLabel() {
      HeaderLabel label = new HeaderLabel(this.iconRef);
      label.addMouseListener(this.mouseListener);
      return label;
   }

   public IconLabelAction(IconSpec iconRef) {
      // Each constructor passes a null name and sets just one of iconKey or iconRef.
      super((String)null);
      this.iconRef = iconRef;
   }

   public IconLabelAction(String iconKey) {
      super((String)null);
      this.iconKey = iconKey;
   }
}
