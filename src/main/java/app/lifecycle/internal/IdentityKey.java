package app.lifecycle.internal;

/**
 * A key which compares the wrapped instance by identity, together with an int, so it can be
 * used as a key without relying on the instance's equals() method.
 */
public final class IdentityKey {
	public final Object target;
	public final int slot;

	public IdentityKey(Object target, int slot) {
		this.target = target;
		this.slot = slot;
	}

	@Override
	public final boolean equals(Object object) {
		if (!(object instanceof IdentityKey)) {
			return false;
		}
		IdentityKey identityKey = (IdentityKey) object;
		// Targets compare by reference, so two equal but distinct objects give different keys, and
		// the same object with another slot does too.
		return this.target == identityKey.target && this.slot == identityKey.slot;
	}

	@Override
	public final int hashCode() {
		// Uses the identity hash so the target's own hashCode is never called. An overflowing
		// multiply just wraps.
		return (System.identityHashCode(this.target) * 65535)
				+ this.slot;
	}
}
