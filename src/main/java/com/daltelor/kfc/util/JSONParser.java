/*
 * Reads a whole stream as UTF-8 text and closes it.
 */
package com.daltelor.kfc.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a response body into a string for Gson.
 */
public class JSONParser {

    /**
     * Each line, whatever its terminator, gets a single '\n', so "a\r\nb" comes back as "a\nb\n";
     * an empty stream gives "".
     */
    public static String parse(InputStream is) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        }
        return builder.toString();
    }
}
