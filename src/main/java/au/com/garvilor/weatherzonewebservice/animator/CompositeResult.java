package au.com.garvilor.weatherzonewebservice.animator;

import java.io.File;

/**
 * Event message composite response.
 */
public class CompositeResult {
    /** Composite file. */
    public final File file;
    /**  Index. */
    public final int index;
    /** Notification token. */
    public final String tag;
    /** Passive flag. */
    public final boolean passive;

    /**
     * Ctor for new event composite response.
     *
     * @param file Image composite.
     * @param index Index.
     * @param token Notification Token.
     * @param passive passive flag.
     */
    public CompositeResult(File file, int index, String token, boolean passive) {
        // Fixed after construction. The file is null when no composite could be resolved, and tag
        // carries the caller's notification token unchanged.
        this.file = file;
        this.index = index;
        this.tag = token;
        this.passive = passive;
    }
}
