package obtator.jutils;

import java.awt.Color;
import java.util.WeakHashMap;

import javax.swing.JComponent;

import obtator.jutils.thread.StepMonitor;

/**
 * A simple timer to provide some cycling colors to a panel, popup, or any JComponent.
 */
public class ColorCycler 
{
	private static final int DEFAULT_DELAY = 20;
	private static final int DEFAULT_COUNT = 16;
	private static final Color[] DEFAULT_COLORS = interpolate(Color.GRAY, Color.WHITE, DEFAULT_COUNT);
	/**
	 * Each entry holds the timer most recently started for that component. The timer reaches the
	 * component through its task, so the weak key alone never lets the entry go: a finished cycle
	 * removes its own entry.
	 */
	private static final WeakHashMap<JComponent,StepMonitor> blinkers = new WeakHashMap();

	private int step;
	private final JComponent component;
	private final int delay;
	/**
	 * The task indexes colors by step until step reaches count, so count must not exceed
	 * colors.length. The defaults are 16 and 16.
	 */
	private final int count;
	private final Color[] colors;
	private final StepMonitor timer;

	public ColorCycler(JComponent component) 
	{
		this(component, DEFAULT_COLORS, DEFAULT_DELAY, DEFAULT_COUNT);
	}

	public ColorCycler(JComponent component, Color[] colors, int delay, int count) 
	{
		this.component = component;
		this.colors = colors;
		this.delay = delay;
		this.count = count;

		timer = StepMonitor.create(0, delay, new ColorCycleTask(this));
		StepMonitor blinker = blinkers.get(this.component);

		// Only one cycler runs per component; stop the previous one.
		if (blinker != null)
			blinker.stop();

		blinkers.put(this.component, timer);
		timer.start();
	}

	public static Color[] interpolate(Color from, Color to, int steps) 
	{
		// With fewer than 3 steps only the two endpoints are returned, so count must then be at
		// most 2.
		if (steps < 3)
			return new Color[]{from,to};

		// Determine the increments for each of the ARGB components.
		float incr_b = (to.getBlue() - from.getBlue()) / (float) (steps-1);
		float incr_g = (to.getGreen() - from.getGreen()) / (float) (steps-1);
		float incr_r = (to.getRed() - from.getRed()) / (float) (steps-1);
		float incr_a = (to.getAlpha() - from.getAlpha()) / (float) (steps-1);

		Color[] colors = new Color[steps];
		Color c = from;

		colors[0] = from;

		// Each entry adds i increments to the start color, and both endpoints are stored
		// exactly. GRAY to WHITE over 16 steps gives 128, 136, 144, 153 … 246, then 255.
		for (int i = 1; i < steps-1; i++) 
		{
			colors[i] = (c = new Color((int) (from.getRed()+incr_r*i), (int) (from.getGreen()+incr_g*i), (int) (from.getBlue()+incr_b*i), (int) (from.getAlpha()+incr_a*i)));
		}

		colors[steps-1] = to;

		return colors;
	}

	static JComponent getComponent(ColorCycler cycler)
	{
		return cycler.component;
	}

	static Color[] getColors(ColorCycler cycler)
	{
		return cycler.colors;
	}
	
	static int getStep(ColorCycler cycler)
	{
		return cycler.step;
	}

	static int nextStep(ColorCycler cycler)
	{
		return ++cycler.step;
	}
	
	static int getCount(ColorCycler cycler)
	{
		return cycler.count;
	}
	
	static StepMonitor getTimer(ColorCycler cycler)
	{
		return cycler.timer;
	}

	static void release(ColorCycler cycler)
	{
		blinkers.remove(cycler.component, cycler.timer);
	}

}
