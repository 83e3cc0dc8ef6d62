/*
 * Column layout whose registered containers share column widths. For a container added through
 * addContainer, a column's width is the largest width the base layout computes for that column
 * across every registered container, so their columns line up. Other containers get the base
 * layout's width for themselves alone.
 */
package obtator.jclient;

import java.awt.Container;

import obtator.jtscomponents.ColumnLayout;
import obtator.jutils.ItemSet;

public class ContainerSetLayout extends ColumnLayout {
   private ItemSet<Container> containers = new ItemSet<>();

   public ContainerSetLayout(int columns) {
      super(columns);
   }

   public void addContainer(Container container) {
      this.containers.add(container);
   }

   @Override
   protected int maxColumnWidth(Container container, int column) {
      int width = 0;
      int flag = ClientSession2.controlFlagOff();
      int shared = this.containers.contains(container) ? 1 : 0;
      if (flag == 0) {
         if (shared != 0) {
            // registered containers share the widest column among them
            for (Container member : this.containers) {
               // Takes the running maximum over all registered containers; for example, widths 40
               // and 65 in column 0 give both containers 65.
               width = Math.max(width, super.maxColumnWidth(member, column));
               if (flag != 0) {
                  return width;
               }

               if (flag != 0) {
                  break;
               }
            }

            if (flag == 0) {
               return width;
            }
         }

         // An unregistered container falls back to the base width computed for it alone.
         shared = super.maxColumnWidth(container, column);
      }

      width = shared;
      return width;
   }
}
