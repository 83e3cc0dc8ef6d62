/*
 * Forwards each logged throwable to an IDiagnostics service and flags, from the event's level,
 * whether it counts as a problem. LogConfigurator creates it with no layout and attaches it to the
 * root logger at Level.ALL. Because of that, append sees every event and has to ignore those that
 * carry no throwable.
 */
package obtator.jutils.logging.config;

import java.io.Serializable;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.spi.AbstractLogger;

import obtator.jutils.IDiagnostics;

/**
 * Sink appender forwarding throwable events to {@link IDiagnostics}.
 */
public class DiagnosticsAppender extends AbstractAppender {
    private final IDiagnostics diagnostics;
    public DiagnosticsAppender(
        final String appenderName,
        final Filter filter,
        final Layout<? extends Serializable> layout,
        final boolean ignoreExceptions,
        final IDiagnostics diagnostics
    ) {
        super(appenderName, filter, layout, ignoreExceptions);
        this.diagnostics = diagnostics;
    }

    @Override
    public void append(final LogEvent event) {
        final boolean active = LogConfigurator.isActive();
        Throwable th = event.getThrown();
        // When active, a throwable carried by the message object itself also counts, not only one
        // attached to the event.
        if (active && th == null)
            th = event.getMessage().getThrowable();
        // Events with the CATCHING marker, which Logger.catching produces, are never reported.
        if (th != null && !isCatchingEvent(event)) {
            final Level level = event.getLevel();
            // When active, an ERROR event with an exception reports isProblem=true. When
            // suppressed, only WARN is a problem, so the same ERROR reports false.
            final boolean isProblem = active
                ? level == Level.WARN || level == Level.ERROR || level == Level.FATAL
                : level == Level.WARN;
            diagnostics.report(th, isProblem);
        }
    }

    private boolean isCatchingEvent(final LogEvent event) {
        return AbstractLogger.CATCHING_MARKER.equals(event.getMarker());
    }
}
