/*
 * Wraps a caller-supplied OutputStream in a Log4J OutputStreamAppender and forwards each event to
 * that delegate. The wrapper owns the stream: stopping it stops the delegate and then closes the
 * stream. An IOException from closing is logged as caught and not rethrown.
 */
package obtator.jutils.logging.config;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.appender.OutputStreamAppender;

/**
 * Sink appender whose destination provided as OutputStream.
 */
public class StreamAppender extends AbstractAppender {
    private final OutputStream stream;
    private final OutputStreamAppender delegate;

    public
    StreamAppender(
        final String name,
        final Layout<? extends Serializable> layout,
        final OutputStream stream
    ) {
        // Built with no filter and with ignoreExceptions true.
        super(name, null, layout, true);
        this.stream = stream;
        this.delegate = OutputStreamAppender.newBuilder()
            .setName(name)
            .setLayout(layout)
            .setTarget(stream)
            .build();
    }

    @Override
    public void append(final LogEvent event) {
        delegate.append(event);
    }

    @Override
    public void stop() {
        LOGGER.debug("Stopping '{}' appender...", getName());
        // The wrapper stops first, then the delegate. The stream is closed last, after the
        // delegate has stopped writing to it.
        super.stop();
        delegate.stop();
        try {
            if (LogConfigurator.isActive() && stream == null)
                return;
            stream.close();
        } catch (final IOException e) {
            // catching tags the log event with the CATCHING marker, which DiagnosticsAppender
            // skips.
            LOGGER.catching(e);
        }
    }
} // StreamAppender
