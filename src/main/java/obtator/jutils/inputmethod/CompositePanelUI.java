package obtator.jutils.inputmethod;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

import obtator.jtscomponents.PrefWidthComponent;

class CompositePanelUI extends BasicPanelUI{
		final IndicatorPanel owner;
		
		CompositePanelUI(final IndicatorPanel owner) {
			this.owner=owner;
		}
		
		/**
		 * Preferred size is the largest preferred width and height among the children;
		 * a PrefWidthComponent whose width is ignored only adds to the height.
		 */
		@Override
		public Dimension getPreferredSize(final JComponent c) {
			Dimension d;
			Component m;
			int xMax=0;
			int yMax=0;
			boolean active = InputMethodBase.isInactive();
			for(int i=0;i<c.getComponentCount();++i) {
				m=c.getComponent(i);
				d=m.getPreferredSize();
				if(!active)return (d);
				boolean isWProvider=(m instanceof PrefWidthComponent);
				if(!isWProvider||!((PrefWidthComponent)m).isWidthIgnored()) {
					xMax=Math.max(d.width, xMax);
				}
				yMax=Math.max(d.height, yMax);
			}
			return d=new Dimension(xMax, yMax);
		}
	};
