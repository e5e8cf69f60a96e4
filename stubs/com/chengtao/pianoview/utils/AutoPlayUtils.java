// Stand-in for the PianoView library, which no registry here serves, written from its callers in MainActivity.
package com.chengtao.pianoview.utils;

import com.chengtao.pianoview.entity.AutoPlayEntity;
import com.chengtao.pianoview.entity.Piano;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class AutoPlayUtils {
    /**
     * Reads a tune, one note a line: key type (WHITE or BLACK), group, position, break in ms, for
     * example "WHITE 4 0 500". Blank lines are skipped; any other line that does not read so
     * throws IOException.
     */
    public static ArrayList<AutoPlayEntity> getAutoPlayEntityListByCustomConfigInputStream(
            InputStream inputStream) throws IOException {
        ArrayList<AutoPlayEntity> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] parts = line.trim().split("\\s+");
                try {
                    if (parts.length != 4) {
                        throw new IllegalArgumentException("needs 4 fields");
                    }
                    list.add(new AutoPlayEntity(Piano.PianoKeyType.valueOf(parts[0]),
                            Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                            Long.parseLong(parts[3])));
                } catch (IllegalArgumentException e) {
                    throw new IOException("Bad auto-play line: " + line, e);
                }
            }
        }
        return list;
    }
}
