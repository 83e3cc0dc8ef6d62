/*
 * Names the installer kinds, each keyed by a string. getInstance matches the install4jType system
 * property against those strings, and LEGACY is the only kind whose isInstall4jType is false.
 * While PreferredChannel's guard is null, the standalone and updatable checks also accept their
 * white-label variants. Once the guard is set, they accept only the plain kind.
 */
package obtator.autoupdate;

/**
 * install4j versions of TWS.
 */
public enum InstallerType {

	INSTALL4J_STANDALONE("standalone", true), INSTALL4J_UPDATABLE("updatable", true),
	INSTALL4J_STANDALONE_WHITE_LABEL("standalone-white-label", true),
	INSTALL4J_UPDATABLE_WHITE_LABEL("updatable-white-label", true), LEGACY("legacy", false);

	private static final String INSTALL4J_TYPE_KEY = "install4jType";

	private final String m_value;
	private final boolean m_install4jType;

	private InstallerType(String value, boolean install4jType) {
		m_value = value;
		m_install4jType = install4jType;
	}

	public String value() {
		return m_value;
	}

	public static InstallerType getInstance() {
		InstallerType retValue = LEGACY;
		// The match is exact and case-sensitive. For example, "updatable-white-label" gives
		// INSTALL4J_UPDATABLE_WHITE_LABEL, while "Updatable", an unset property or any other value
		// leaves LEGACY.
		String currInstaller = System.getProperty(INSTALL4J_TYPE_KEY);
		for (InstallerType installerType : values()) {
			if (installerType.value().equals(currInstaller)) {
				retValue = installerType;
				break;
			}
		}

		return retValue;
	}

	public boolean isInstall4jStandalone() {
		int[] flag = PreferredChannel.getGuard();
		if (flag == null) {
			return this == INSTALL4J_STANDALONE || this == INSTALL4J_STANDALONE_WHITE_LABEL;
		}
		return this == INSTALL4J_STANDALONE;

	}

	public boolean isInstall4jUpdatable() {
		int[] flag = PreferredChannel.getGuard();
		if (flag == null) {
			return this == INSTALL4J_UPDATABLE || this == INSTALL4J_UPDATABLE_WHITE_LABEL;
		}
		return this == INSTALL4J_UPDATABLE;

	}

	public boolean isInstall4jWhiteLabeled() {

		// Unlike the two checks above, this does not depend on the guard.
		return (this == INSTALL4J_STANDALONE_WHITE_LABEL) || (this == INSTALL4J_UPDATABLE_WHITE_LABEL);
	}

	public boolean isInstall4jType() {
		return m_install4jType;
	}
}
