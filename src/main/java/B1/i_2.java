package B1;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The per-install ID: {@code a} caches it once read from the ID file.
 */
public final class i_2 {
    public static String a;

    public static String N(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
