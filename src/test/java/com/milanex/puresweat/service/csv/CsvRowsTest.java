/*
 * Reads bundle-style CSV text through CsvRows and checks the parsed rows. It covers quoted fields,
 * doubled quotes used as escapes, blank lines that are skipped, and empty fields that are kept.
 */
package com.milanex.puresweat.service.csv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.common.collect.Lists;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.List;

/** The asset bundles' line format. */
public class CsvRowsTest {

    @Test
    public void readsQuotedFieldsSkippingEmptyLines() {
        // The first row's third field encloses a doubled quote pair, and a blank line separates
        // the two rows.
        String csv = "\"w1\",\"15\",\"say \"\"go\"\"\"\n\n\"101\",\"ball_handling\",\"bh-15\",\"\",\"\"\n";
        List<String[]> rows = Lists.newArrayList(
                new CsvRows().read(new ByteArrayInputStream(csv.getBytes())).iterator());

        // The blank line yields no row, so only two rows remain.
        assertEquals(2, rows.size());
        // Each doubled quote inside the field reads back as a single quote character.
        assertArrayEquals(new String[]{"w1", "15", "say \"go\""}, rows.get(0));
        // Empty quoted fields are kept as empty strings, so the row still has five fields.
        assertArrayEquals(new String[]{"101", "ball_handling", "bh-15", "", ""}, rows.get(1));
    }
}
