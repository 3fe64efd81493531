/*
 * Builds the IR brand table by reading the xlsx asset as a zip, entirely into memory, and parsing
 * three of its XML parts with a pull parser. readFromXLS2007 finds the sheet's position in
 * workbook.xml and reads the matching worksheet part through rows. It resolves text cells with the
 * shared string list and groups the rows into brand entries. Any exception is printed and ends the
 * read, returning the brands built so far.
 */
package at.smarthome;

import android.content.Context;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The IR remotes' brand table, read from the workbook asset infrared_brand.xlsx: one sheet per
 * device type ("tv", "aircondition", "dvb"; a sheet "type_language" is taken first when there is
 * one), a header row, then one row per model: brand, pinyin, remen (yes for a popular brand),
 * model_number, codes (the code numbers, comma separated). Rows of a brand make one entry
 * {brand, pinyin, remen, model_numbers:[{model_number, codes:[...]}]}.
 */
public class AT_Brand {

    public static final String ASSET = "infrared_brand.xlsx";

    /**
     * For type "tv" and language "en" it looks for "tv_en", then "tv"; if neither exists it
     * returns an empty array.
     */
    public static JSONArray readFromXLS2007(Context context, String language, String type) {
        JSONArray brands = new JSONArray();
        try {
            Map<String, byte[]> parts = unzip(context.getAssets().open(ASSET));
            List<String> shared = sharedStrings(parts.get("xl/sharedStrings.xml"));
            List<String> sheetNames = sheetNames(parts.get("xl/workbook.xml"));
            int index = sheetNames.indexOf(type + "_" + language);
            if (index < 0) {
                index = sheetNames.indexOf(type);
            }
            if (index < 0) {
                return brands;
            }
            // The n-th sheet listed in workbook.xml is read from sheet(n+1).xml, so this relies on
            // the part names following the workbook's sheet order.
            List<List<String>> rows = rows(parts.get("xl/worksheets/sheet" + (index + 1) + ".xml"), shared);
            if (rows.isEmpty()) {
                return brands;
            }
            List<String> header = rows.get(0);
            // Insertion order keeps brands in the order of their first row. brand, pinyin and
            // remen come from that first row; later rows only add models.
            Map<String, JSONObject> byBrand = new LinkedHashMap<>();
            for (List<String> row : rows.subList(1, rows.size())) {
                String name = cell(row, header, "brand");
                // Rows without a brand, blank ones included, are skipped.
                if (name.isEmpty()) {
                    continue;
                }
                JSONObject brand = byBrand.get(name);
                if (brand == null) {
                    brand = new JSONObject();
                    brand.put("brand", name);
                    brand.put("pinyin", cell(row, header, "pinyin"));
                    brand.put("remen", cell(row, header, "remen"));
                    brand.put("model_numbers", new JSONArray());
                    byBrand.put(name, brand);
                    brands.put(brand);
                }
                JSONArray codes = new JSONArray();
                // An empty codes cell splits into one empty string and gives an empty array. Each
                // code is parsed as a double and truncated, so "15.0" and "15" both give 15. A
                // code that isn't a number throws and ends the whole read.
                for (String code : cell(row, header, "codes").split(",")) {
                    if (!code.trim().isEmpty()) {
                        codes.put((int) Double.parseDouble(code.trim()));
                    }
                }
                JSONObject model = new JSONObject();
                model.put("model_number", cell(row, header, "model_number"));
                model.put("codes", codes);
                brand.getJSONArray("model_numbers").put(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brands;
    }

    /**
     * Columns are found by their header text, so their order in the sheet doesn't matter. A
     * missing column or a row too short gives an empty string.
     */
    private static String cell(List<String> row, List<String> header, String column) {
        int i = header.indexOf(column);
        return i >= 0 && i < row.size() && row.get(i) != null ? row.get(i).trim() : "";
    }

    /**
     * Every entry is kept under its path in the archive, e.g. "xl/workbook.xml", including parts
     * the reader never asks for.
     */
    private static Map<String, byte[]> unzip(InputStream in) throws Exception {
        Map<String, byte[]> parts = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int n;
                while ((n = zip.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                parts.put(entry.getName(), out.toByteArray());
            }
        }
        return parts;
    }

    private static XmlPullParser parser(byte[] xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
        return parser;
    }

    private static List<String> sheetNames(byte[] workbook) throws Exception {
        List<String> names = new ArrayList<>();
        XmlPullParser p = parser(workbook);
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG && "sheet".equals(p.getName())) {
                names.add(p.getAttributeValue(null, "name"));
            }
        }
        return names;
    }

    private static List<String> sharedStrings(byte[] xml) throws Exception {
        List<String> strings = new ArrayList<>();
        // A workbook without a shared strings part gives an empty list, which works as long as no
        // cell has type s.
        if (xml == null) {
            return strings;
        }
        XmlPullParser p = parser(xml);
        StringBuilder text = null;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG && "si".equals(p.getName())) {
                text = new StringBuilder();
            } else if (e == XmlPullParser.TEXT && text != null) {
                // All text inside one si is joined, so a string split into formatted runs comes
                // back whole.
                text.append(p.getText());
            } else if (e == XmlPullParser.END_TAG && "si".equals(p.getName())) {
                strings.add(text.toString());
                text = null;
            }
        }
        return strings;
    }

    /** The cells of each row, placed by their column letters (A, B ...); shared and inline strings resolved. */
    private static List<List<String>> rows(byte[] sheet, List<String> shared) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        XmlPullParser p = parser(sheet);
        List<String> row = null;
        int column = 0;
        String type = null;
        StringBuilder value = null;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e == XmlPullParser.START_TAG) {
                if ("row".equals(p.getName())) {
                    row = new ArrayList<>();
                } else if ("c".equals(p.getName())) {
                    String ref = p.getAttributeValue(null, "r");
                    // Only the first letter of the reference is used: "C7" gives 'C' - 'A' = 2. A
                    // cell without a reference goes right after the last one in the row.
                    column = ref == null ? row.size() : ref.replaceAll("[0-9]", "").charAt(0) - 'A';
                    type = p.getAttributeValue(null, "t");
                    value = new StringBuilder();
                }
            } else if (e == XmlPullParser.TEXT && value != null) {
                value.append(p.getText());
            } else if (e == XmlPullParser.END_TAG) {
                if ("c".equals(p.getName())) {
                    String text = value.toString();
                    if ("s".equals(type)) {
                        // For type s the cell's value is an index into the shared strings; e.g.
                        // "3" gives the fourth.
                        text = shared.get(Integer.parseInt(text.trim()));
                    }
                    // Skipped columns are filled with empty strings, so the text lands at its
                    // column's index.
                    while (row.size() <= column) {
                        row.add("");
                    }
                    row.set(column, text);
                    value = null;
                } else if ("row".equals(p.getName())) {
                    // Rows are added even when empty, so the header is rows.get(0) as long as it
                    // is the sheet's first row.
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}
