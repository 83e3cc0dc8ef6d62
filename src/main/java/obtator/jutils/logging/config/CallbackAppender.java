/*
 * Turns each log event into a string and hands it to the AppenderCallback given at construction.
 * If suppression is off and there is no layout, the raw message text is sent. A StringLayout
 * renders the event using its own charset, and any other layout uses the platform default. While
 * LogConfigurator reports suppression, the layout still runs, but the raw message text is what
 * gets sent.
 */
package obtator.jutils.logging.config;

import java.io.Serializable;
import java.nio.charset.Charset;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.StringLayout;
import org.apache.logging.log4j.core.appender.AbstractAppender;

public class CallbackAppender extends AbstractAppender {
	private final AppenderCallback sink;

	public CallbackAppender(String name, Filter filter, Layout<? extends Serializable> layout, boolean ignoreExceptions,
			AppenderCallback cb) {
		super(name, filter, layout, ignoreExceptions);
		this.sink = cb;
	}

	@Override
	public void append(final LogEvent event) {
		// Read once per event, so a change made during append does not apply until the next event.
		final boolean suppressed = LogConfigurator.isSuppressed();
		String s;
		final Layout<? extends Serializable> layout = getLayout();
		if (!suppressed && layout == null) {
			s = event.getMessage().toString();
		} else {
			Charset charset = Charset.defaultCharset();
			if (suppressed || layout instanceof StringLayout) {
				final StringLayout stringLayout = (StringLayout) layout;
				charset = stringLayout.getCharset();
				if (suppressed) {
					charset = Charset.defaultCharset();
				}
			}
			// The layout renders every event here, even while suppressed.
			s = new String(layout.toByteArray(event), charset);
			if (suppressed)
				s = event.getMessage().toString();
		}
		sink.onMessage(s);
	}

}
