/*
 * Parses quoted CSV text into rows of string fields kept in memory and handed out by iterator().
 * Each read call appends the non-blank lines of a stream to the same row list, so reading two
 * streams into one instance merges them. Set the separator pattern before read. Callers loop with
 * an enhanced for statement, which goes through iterator(); forEach and spliterator throw instead.
 */
package com.milanex.puresweat.service.csv;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.function.Consumer;

public class CsvRows implements Iterable<String[]> {

    /**
     * Filled only by read and never cleared.
     */
    private List<String[]> rows = Lists.newArrayList();
    /**
     * Used as a regex by split, so a replacement containing regex metacharacters is matched as a
     * pattern.
     */
    private String separatorRegex = "\",\"";

    @Override
    public void forEach(Consumer<? super String[]> action) {
        throw new IllegalStateException("API Level Exception");
    }

    @Override
    public Iterator<String[]> iterator() {
        return rows.iterator();
    }

    public CsvRows read(InputStream is) {
        // Split lines
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    // Drops the outer quotes, then splits on the quote-comma-quote separator:
                    // "a","b" gives a and b, and "a","" keeps its empty last field. A non-empty
                    // line shorter than two characters makes substring throw.
                    String[] columns = line
                        .substring(1, line.length() - 1)
                        .split(separatorRegex, -1);

                    for (int i = 0; i < columns.length; i++) {
                        // Undoes doubled-quote escaping: the field say ""hi"" becomes say "hi".
                        columns[i] = columns[i].replaceAll("\"\"", "\"");
                    }

                    rows.add(columns);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Error in reading CSV file: " + e);
        }

        return this;
    }

    public CsvRows separatorRegex(String separatorRegex) {
        this.separatorRegex = separatorRegex;

        return this;
    }

    @Override
    public Spliterator<String[]> spliterator() {
        throw new IllegalStateException("API Level Exception");
    }
}
