package au.com.garvilor.weatherzonewebservice.animator;

import au.com.garvilor.weatherzonewebservice.model.animator.Animator;

import java.io.File;

/**
 * A null result means "no file" rather than an error, which lets a chained resolver try its
 * fallback.
 */
public interface FileResolver {
    /**
     * Resolves a composite file for the provided Animator layer. This composite may or may
     * not exist before or after the operation is performed.
     * @param animator Animator layer definition.
     * @param index The animator sweep index.
     * @return Composited image file or null if this file cannot be resolved.
     */
    File resolveFile(Animator animator, int index);
}
