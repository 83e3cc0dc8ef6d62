/*
 * Four fixed instances each wrap a Tag and show its translated text, and because the constructor
 * is private these are the only instances. A static int state is set to 120 at class load if it is
 * still zero, and resolveCode returns 7 only while state is 0, otherwise 0.
 */
package feature.disaster;

import obtator.trader.common.tag.Tag;
import obtator.trader.common.tag.Tags;

public class DisasterType
{
	public static final DisasterType PRIMARY = new DisasterType(Tags.unknown);
	public static final DisasterType SECONDARY = new DisasterType(Tags.accessible);
	public static final DisasterType TERTIARY = new DisasterType(Tags.notAccessible);
	public static final DisasterType QUATERNARY = new DisasterType(Tags.unavailable);

	private final Tag tag;

	public String getText()
	{
		return tag.translate();
	}

	private DisasterType(Tag tag)
	{
		this.tag = tag;
	}

    @Override
    public String toString() {
        return tag.translate();
    }

	public static void setState(int state) { DisasterType.state = state; }

	public static int getState() { return DisasterType.state; }

	public static int resolveCode()
	{
		int value = 0;
		int state = getState();
		if (state == 0)
			value = 7;

		return value;
	}

	static
	{
		if (getState() == 0)
		{
			DisasterType.setState(120);
		}
	}

	private static int state;
}
