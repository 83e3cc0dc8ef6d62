package obtator.trader.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.border.Border;

import obtator.jtscomponents.plaf.ThemeSettings;
import obtator.jutils.ColorUtils;
import obtator.jutils.StringUtils;

/**
 * A separator that is always 4 px tall and stretches horizontally. It draws a 1 px line, solid and
 * then optionally fading to transparent.
 */
@SuppressWarnings("serial")
public class FadingSeparator extends JPanel
{
	private static final int SHORT_THICKNESS = 4;
	private static final int THICKNESS = 5;
	private static final Insets NO_INSETS = new Insets (0, 0, 0, 0);
	private static final Dimension MIN_SIZE = new Dimension (15, SHORT_THICKNESS);
	private static final Dimension PREF_SIZE = new Dimension (50, SHORT_THICKNESS);
	private static final Dimension MAX_SIZE = new Dimension (Integer.MAX_VALUE, SHORT_THICKNESS);

	private final double leftFraction;
	private final double rightFraction;
	private final Color lineColor;

	public FadingSeparator (final Color lineColor)
	{
		super ();

		leftFraction = Double.MAX_VALUE;
		rightFraction = Double.MAX_VALUE;
		this.lineColor = lineColor;
	}

	public FadingSeparator ()
	{
		this (null);
	}

	public FadingSeparator (final double leftFraction, final double rightFraction)
	{
		super ();

		this.leftFraction = leftFraction;
		this.rightFraction = rightFraction;
		// No colour is given here, so paint falls back to the theme separator colour.
		this.lineColor = null;
	}

	@Override
	public Dimension getMinimumSize ()
	{
		return MIN_SIZE;
	}

	@Override
	public Dimension getPreferredSize ()
	{
		return PREF_SIZE;
	}

	@Override
	public Dimension getMaximumSize ()
	{
		return MAX_SIZE;
	}

	@Override
	public void paint (final Graphics g)
	{
		final boolean securityDisabled = ComponentUtils.isSecurityDisabled();
		
		super.paint (g);
		
		final Border border = getBorder();
		final Insets borderInsets = securityDisabled ? border.getBorderInsets (this)
						: (border == null ? NO_INSETS : border.getBorderInsets (this));
		Color col = lineColor;
		// A null lineColor falls back to the ThemeSettings separator colour.
		if (securityDisabled == false)
			col = col != null ? lineColor
				: ThemeSettings.getInstance().getSeparatorColor();
		// THICKNESS is passed as the left offset of the line, not as a stroke width.
		drawFadingLine ((Graphics2D) g, col, THICKNESS, borderInsets.left, borderInsets.top, getWidth (),
			borderInsets.right, leftFraction, rightFraction);
	}

	/**
	 * Draws a horizontal line, optionally followed by a gradient that fades the color out.
	 * 
	 * @param g2D Graphics
	 * @param color Color of the requested line
	 * @param thickness Offset added to the left edge of the line
	 * @param x X position of the left edge
	 * @param y Y position of the line
	 * @param controlLineWidth Width of the control
	 * @param rightInset Right inset taken off the end of the line
	 * @param fadeInFraction Fraction of the width drawn solid before the fade
	 * @param fadeOutFraction Fraction of the width at which the fade ends
	 */
	public static void drawFadingLine (final Graphics2D g2D, final Color color, final int thickness, final int x,
		final int y, final int controlLineWidth, final int rightInset, final double fadeInFraction, final double fadeOutFraction)
	{
		// Example with checks on, x 0, thickness 5, width 200, rightInset 2 and fractions 0.5 and
		// 0.9: the solid line runs from 5 to 102, then a 1 px gradient box starts at 105 and is 80
		// wide. Without a fade-in the solid line runs from 5 to 197.
		final boolean securityChecksOn = ComponentUtils.isSecurityChecksOn();
		
		int lineWidth = controlLineWidth;

		final int lineX = thickness + x;
		int endOffset = thickness + rightInset;

		final boolean fadeIn = StringUtils.isSpecified (fadeInFraction);

		if (securityChecksOn)
		{
			if (fadeIn)
			{
				// The int cast truncates, so fractional pixels are dropped.
				lineWidth = (int) (fadeInFraction * lineWidth);
				endOffset = rightInset;
			}
		}
		else
			endOffset = fadeIn ? 1 : 0;

		// Save the old color and set new color
		final Color oldColor = g2D.getColor ();
		g2D.setColor (color);

		g2D.drawLine (lineX, y, lineWidth + lineX - endOffset - 1, y);

		if (securityChecksOn)
		{
			if (StringUtils.isSpecified (fadeInFraction))
			{
				// Define a bounding box for the fading portion
				final Rectangle fadeBox = new Rectangle (lineWidth + lineX, y,
					(int) (fadeOutFraction * controlLineWidth) - lineWidth, 1);

				// Fill the bounding box with the gradient (fade out)
				g2D.setPaint (new GradientPaint (fadeBox.x, fadeBox.y, color, fadeBox.x + fadeBox.width, fadeBox.y,
					ColorUtils.withAlpha (color, 0)));

				// The gradient runs from color to the same colour with alpha 0. If fadeOutFraction
				// times the width does not pass the solid part, the box width is zero or negative
				// and nothing is filled.
				g2D.fill (fadeBox);
			}

			g2D.setColor (oldColor);
		}
	}
}
