/*
 * Denies only events that carry a throwable, and returns NEUTRAL for all others. When the
 * configurator is inactive, any ERROR-level event with a throwable is denied. When it is active,
 * such an event is denied only if Log2.isFiltered accepts its throwable.
 */
package obtator.jutils.logging.config;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Filter.Result;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.filter.AbstractFilter;

import obtator.jutils.Log2;

public class ErrorThrowableFilter extends AbstractFilter {

	@Override
	public Result filter(final LogEvent event) {
		final boolean active = LogConfigurator.isActive();
		Result result = Result.NEUTRAL;
		final Throwable t = event.getThrown();
		if (t != null) {
			boolean fltr = event.getLevel() == Level.ERROR;
			if (active) {
				if (!fltr) {
					// Active mode lets throwables at non-ERROR levels pass untouched.
					return result;
				}
				fltr = Log2.isFiltered(t);
			}
			if (fltr)
				result = Result.DENY;
		}
		return result;
	}
}
