/*
 * Base NS protocol message holding a type and version. It serialises to a header made of the
 * prefix, a four-character placeholder, optional security data, and then version and type, each
 * followed by ';'. Static helpers pick a version from a floor of 35 and an optional
 * VersionRangeFormatter range. Others test a comma-separated list for an entry or report whether a
 * version supports compression.
 */
package obtator.jauthentication;

import java.util.List;

import obtator.jutils.CollectionHelper;
import obtator.jutils.Log2;
import obtator.jutils.StringUtil;
import obtator.jutils.StringUtils;

public class NsMessage {

	public static final int VERSION_8 = 8;
	public static final int VERSION_9 = 9;
	public static final int VERSION_10 = 10;
	public static final int VERSION_14 = 14;
	public static final int VERSION_17 = 17;
	public static final int VERSION_19 = 19;
	public static final int VERSION_20 = 20;
	public static final int VERSION_21 = 21;
	public static final int VERSION_22 = 22;
	public static final int VERSION_23 = 23;
	public static final int VERSION_24 = 24;
	public static final int VERSION_25 = 25;
	public static final int VERSION_26 = 26;
	public static final int VERSION_27 = 27;
	public static final int VERSION_28 = 28;
	public static final int VERSION_30 = 30;
	public static final int VERSION_31 = 31;
	public static final int VERSION_32 = 32;
	public static final int VERSION_33 = 33;
	public static final int VERSION_34 = 34;
	/**
	 * Same value as MIN_VERSION; the constructor logs a warning for lower versions but still
	 * accepts them.
	 */
	public static final int DEFAULT_VERSION = 35;
	public static final int VERSION_36 = 36;
	public static final int CURRENT_VERSION = 38;
	public static final int MIN_VERSION = 35;
	public static final int MAX_VERSION = 38;

	public static final String NO_SECURITY = "nosec";
	public static final String NO_SELECTION = "nosel";

	public static final char FIELD_SEPARATOR = ';';
	public static final String PREFIX = "#%#%";
	private static final String PLACEHOLDER = "0000";

	private final int type;
	private final int version;

	public int getVersion() {
		return version;
	}

	public int getType() {
		return type;
	}

	/**
	 * Overridable defaults: no sequence (-1) and always supported.
	 */
	public int getSequence() {
		return -1;
	}

	public boolean isSupported() {
		return true;
	}

	public NsMessage(int msgType, int version) {
		this.type = msgType;
		this.version = version;

		if (version < DEFAULT_VERSION) {
			Log2.warn(String.format("NS Message Version is less than the Default: version=%s, class=%s", version, this
					.getClass().getSimpleName()));
		}
	}

	/**
	 * Null means nothing is inserted between the placeholder and the version.
	 */
	protected String getSecurityData() {
		return null;
	}

	/**
	 * For type 3, version 35 and no security data, the result is "#%#%000035;3;".
	 */
	public String toWireString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(PREFIX);
		buffer.append(PLACEHOLDER);

		String sec = getSecurityData();
		if (sec != null) {
			buffer.append(getSecurityData());
		}

		buffer.append(Integer.toString(version));
		buffer.append(FIELD_SEPARATOR);
		buffer.append(Integer.toString(type));
		buffer.append(FIELD_SEPARATOR);

		return buffer.toString();
	}

	@Override
	public String toString() {
		return this.toWireString();
	}

	/**
	 * The base version is raised to vrf's minimum when one is set; for example, base 35 with
	 * minimum 37 gives 37, and a null vrf gives 35.
	 */
	public static int negotiateVersion(boolean useSecureProtocolSelection, AuthHandler authHandler,
			VersionRangeFormatter vrf) {
		int plannedVersion = baseVersion(useSecureProtocolSelection, authHandler);
		if (vrf == null || StringUtils.isUnset(vrf.getMinVersion())) {
			return plannedVersion;
		}
		return Math.max(plannedVersion, vrf.getMinVersion());
	}

	private static int baseVersion(boolean useSecureProtocolSelection, AuthHandler authHandler) {
		int plannedVersion = DEFAULT_VERSION;
		// Each branch takes a max with 35, and VERSION_14 and VERSION_9 are below it, so every
		// path returns 35 with these constants.
		if (!useSecureProtocolSelection || authHandler.isSecureProtocol()) {
			plannedVersion = Math.max(VERSION_14, DEFAULT_VERSION);
		} else if (authHandler.getSecurityInfo() != null) {
			plannedVersion = Math.max(VERSION_9, DEFAULT_VERSION);
		}
		return plannedVersion;
	}

	private static final int getLatestVersion() {
		return MAX_VERSION;
	}

	/**
	 * Starts from 38, is capped by vrf's maximum if set, then floored at 35. A maximum of 36 gives
	 * 36; a maximum of 30 gives 30, which is raised to 35.
	 */
	public static final int negotiateMaxVersion(VersionRangeFormatter vrf) {
		int latest = getLatestVersion();
		int theMax = vrf == null || StringUtils.isUnset(vrf.getMaxVersion()) ? latest
				: Math.min(latest, vrf.getMaxVersion());
		return Math.max(DEFAULT_VERSION, theMax);
	}

	/**
	 * Returns 0 when a equals b and a otherwise: (5,5) gives 0 and (5,7) gives 5.
	 */
	static int zeroIfEqual(int a, int b) {
		return a == b ? 0 : a;
	}

	/**
	 * Empty input gives false. Otherwise entry is compared case-insensitively with each element
	 * that split returns.
	 */
	public static final boolean listContains(String csvString, String entry) {
		if (StringUtils.isEmpty(entry) || StringUtils.isEmpty(csvString))
			return false;

		List<String> list = StringUtil.split(csvString, ",");
		if (CollectionHelper.isEmpty(list))
			return false;

		for (String element : list) {
			if (entry.equalsIgnoreCase(element))
				return true;
		}
		return false;
	}
	/**
	 * True from version 38, the current maximum, upward.
	 */
	public static final boolean supportsCompression(int version) {
		return version >= 38;
	}
}
