/*
 * Resolves a composite file by asking a primary resolver first and falling back to a second one.
 * Both resolvers are fixed when the single shared instance is first built, and every later lookup
 * goes through them in that order.
 */
package au.com.garvilor.weatherzonewebservice.animator;

import app.api.params.Preconditions;

import au.com.garvilor.weatherzonewebservice.model.animator.Animator;

import java.io.File;

public class ChainedFileResolver implements FileResolver {
    private final FileResolver primary;
    private final FileResolver fallback;
    /**
     * Process-wide shared instance, created lazily by getInstance.
     */
    private static ChainedFileResolver instance;

    private ChainedFileResolver(FileResolver primary, FileResolver fallback) {

        Preconditions.checkNotNull(primary);
        this.primary = primary;
        Preconditions.checkNotNull(fallback);
        this.fallback = fallback;
    }

    /**
     * Only the first call's arguments are used; later calls return that same instance and ignore
     * the resolvers they pass. Both arguments must be non-null on that first call, or the
     * precondition checks in the constructor fail.
     */
    public static ChainedFileResolver getInstance(FileResolver primary, FileResolver fallback) {
        if (instance == null) {
            instance = new ChainedFileResolver(primary, fallback);
        }
        return instance;
    }

    @Override
    public File resolveFile(Animator animator, int index) {

        // The fallback runs only when the primary returns null, so a non-null primary result
        // always wins. If both return null, null is returned.
        File result = primary.resolveFile(animator, index);
        if (result == null) {
            result = fallback.resolveFile(animator, index);
        }
        return result;
    }
}
