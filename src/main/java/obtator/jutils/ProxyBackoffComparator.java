/*
 * Sorts backoffs not yet due before due ones; within the same state, the later start comes first.
 */
package obtator.jutils;

import java.util.Comparator;

final class ProxyBackoffComparator implements Comparator<ProxyBackoff>
{
	@Override
	public int compare(ProxyBackoff o1, ProxyBackoff o2)
	{
		if (o1.isDue() == o2.isDue())
		{
			return ((int) (ProxyBackoff.getStartTime(o2) - ProxyBackoff.getStartTime(o1)));
		}
		else
		{
			return (o1.isDue() ? +1 : -1);
		}
	}
}
