/*
 * Action that hides the hyperlink panel and repacks its window so the freed space is taken back.
 * It then records the hidden state by setting PANEL_HIDDEN in the client state and saving that
 * state to the ini file.
 */
package obtator.jclient;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import obtator.jsetting.JtsIniFile;
import obtator.jutils.StringUtils;
import obtator.trader.action.TraderAction;

class HideWindowAction extends TraderAction {
   final HyperlinkPanel panel;

   HideWindowAction(HyperlinkPanel panel) {
      super();
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      int flag = ClientSession2.controlFlagOff();
      this.panel.setVisible(false);
      Window window = SwingUtilities.getWindowAncestor(this.panel);
      if (flag == 0) {
         // The panel may not be inside a window, so pack is skipped when there is no window
         // ancestor.
         if (window != null) {
            window.pack();
         }
      } else {
         window.pack();
      }

      ClientState state = StringUtils.getSettings().getClientState();
      state.set(ClientState.PANEL_HIDDEN);
      JtsIniFile.saveClientState(state);
   }
}
