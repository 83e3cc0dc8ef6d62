/*
 * Component listener that, on each resize and unless the ini override is enabled, copies the
 * reference panel's preferred size onto the mirror panel of the same ClientSession2.
 */
package obtator.jclient;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import obtator.jsetting.JtsIniFile;

class ResizeAdapter extends ComponentAdapter {
   final ClientSession2 owner;

   ResizeAdapter(ClientSession2 owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void componentResized(ComponentEvent event) {
      if (!JtsIniFile.isOverrideEnabled()) {
         this.owner.mirrorPanel.setPreferredSize(ClientSession2.referencePanelOf(this.owner).getPreferredSize());
      }

   }
}
