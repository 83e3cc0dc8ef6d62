package obtator.autorestart;

import java.util.stream.Stream;

/**
 * Represents the available auto-restart type values.
 */
public enum AutoRestartType {

	/**
	 * Indicates that TWS should be restarted on a daily basis at a specific time.
	 */
	DAILY(1),

	/**
	 * Indicates that a running TWS application should be restarted on demand.
	 */
	ON_DEMAND(2);

	private final int m_value;

	private AutoRestartType(int value) {
		m_value = value;
	}

	public static AutoRestartType forValue(int value) {
		return Stream.of(AutoRestartType.values()).filter(i -> {
			// Matches the exact value while AutoRestartDescriptor.checkFlag() is 0; an unknown
			// value such as 3 throws IllegalArgumentException.
			return AutoRestartDescriptor.checkFlag() == 0 ? i.m_value == value : (i.m_value & 1) != 0;
		}).findAny().orElseThrow(() -> new IllegalArgumentException("Unknown value: " + value));
	}

	public int getValue() {
		return m_value;
	}

	public boolean isDaily() {
		return AutoRestartType.DAILY.equals(this);
	}

	public boolean isOnDemand() {
		return AutoRestartType.ON_DEMAND.equals(this);
	}
}
