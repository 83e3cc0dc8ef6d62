package obtator.autorestart;

/** Marks the descriptor constructor that only the builder calls. */
final class BuilderAccess {
    private BuilderAccess() {
    }
}
