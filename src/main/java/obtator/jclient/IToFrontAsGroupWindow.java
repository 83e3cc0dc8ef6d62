/*
 * Window contract extending IJtsWindow that pairs the usual visibility, focus and always-on-top
 * calls with Jts and internal variants. It also exposes state queries, identifying tag strings and
 * the backing DesktopFrame.
 */
package obtator.jclient;

public interface IToFrontAsGroupWindow extends IJtsWindow {
	void toFrontJts();
    void setVisibleJts(boolean b);
	void setVisible(boolean b);
	void toFront();

	int frameState();
	boolean isVisible();

	boolean isActive();
	
	String getTitle();
	
	boolean isMinimized();

	boolean onTop();
	boolean destroyed();

	void setAlwaysOnTop(boolean t);

	boolean isAlwaysOnTop();
	
	public boolean getFocusableWindowState();

	public void setFocusableWindowState(boolean b);

	void internalSetVisible(boolean visible);
	
	void internalToFront();
	
	public void setAutoRequestFocus(boolean autoRequestFocus);

	public boolean isAutoRequestFocus();

	public boolean groupSnapped();

	/**
	 * Every implementer counts as a possible parent unless it overrides this.
	 */
	default boolean canBeParent() {
		return true;
	}

	String containerMarker();

	String desktopTabName();

    String windowTag();
    String windowTagSecondary();

	obtator.desktop.DesktopFrame internalFrame();
}
