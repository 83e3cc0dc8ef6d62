/*
 * Immutable choice entry with an enabled flag and an index; its text comes from the tag's
 * translation when a tag exists, otherwise from the plain string.
 */
package obtator.jauthentication;

import obtator.trader.common.tag.Tag;

public class TaggedLabel {

	private final Tag tag;

	public final String getLabel() {
		return tag != null ? tag.translate() : label;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final int getIndex() {
		return index;
	}

	private final String label;

	private final boolean enabled;
	private final int index;

	public TaggedLabel(Tag tag, boolean enabled, int index) {
		this(tag, null, enabled, index);
	}
	public TaggedLabel(String kiwiId, boolean enabled, int index) {
		this(null, kiwiId, enabled, index);
	}
	/**
	 * If both a tag and a string are given, getLabel uses the tag.
	 */
	public TaggedLabel(Tag tag, String kiwiId, boolean enabled, int index) {
		this.tag = tag;
		this.label = kiwiId;
		this.enabled = enabled;
		this.index = index;
	}
}
