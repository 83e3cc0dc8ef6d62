package obtator.jutils;

class ColorCycleTask implements Runnable 
{
	final ColorCycler owner;

	ColorCycleTask(ColorCycler owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		ColorCycler.getComponent(owner).setOpaque(true);
		ColorCycler.getComponent(owner).setBackground(ColorCycler.getColors(owner)[ColorCycler.getStep(owner)]);
		ColorCycler.getComponent(owner).repaint();
		
		// After colors[count-1] is painted the step reaches count and the timer stops and lets go
		// of the component. The last color stays on the component.
		if (ColorCycler.nextStep(owner) >= ColorCycler.getCount(owner)) 
		{
			ColorCycler.getTimer(owner).stop();
			ColorCycler.release(owner);
		}
	}
}
