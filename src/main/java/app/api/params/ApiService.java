package app.api.params;

/**
 * Marker of a shared network service that screens hold (SharedHttp); it declares no members.
 */
public interface ApiService {
}
