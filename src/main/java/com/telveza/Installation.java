/*
 * Keeps the install ID in a static cache and reads an ID file's whole content as a string in the
 * platform's default charset.
 */
package com.telveza;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The per-install ID: {@code id} caches it once read from the ID file.
 */
public final class Installation {
    public static String id;

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
