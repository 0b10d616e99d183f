package privador.sdk.api.uuid;

import java.util.UUID;

public class UuidUtils {
    /**
     * Generates a random UUID string.
     * 
     * <p>This method generates a random UUID string using the Java UUID class.
     * 
     * @return a random UUID string
     */
    public static String RandomUUIDString() {
        UUID uuid = UUID.randomUUID();
        // Yields 36 characters: lowercase hex digits and hyphens, grouped 8-4-4-4-12.
        return uuid.toString();
    }
}
