package at.smarthome;

import android.content.Context;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The built-in IR code list: the Excel 2007 workbook assets/infrared_brand.xlsx, one sheet per
 * device type (tv, aircondition, dvb). Each row is one model: brand in Chinese, brand in English,
 * pinyin, popular (yes/no), model, and its codes separated by commas.
 */
public class AT_Brand {
    private static final String ASSET = "infrared_brand.xlsx";

    /**
     * The brands of one sheet, each with its models and their codes, as
     * [{brand, pinyin, remen, model_numbers: [{model_number, codes: [..]}]}]; brand names in Chinese
     * for cn and tw, else in English. An unknown sheet gives an empty array.
     */
    public static JSONArray readFromXLS2007(Context context, String language, String sheet) {
        JSONArray result = new JSONArray();
        try {
            Map<String, byte[]> files = unzip(context.getAssets().open(ASSET));
            List<String> shared = sharedStrings(files.get("xl/sharedStrings.xml"));
            int index = sheetNames(files.get("xl/workbook.xml")).indexOf(sheet);
            if (index < 0) {
                return result;
            }
            int nameColumn = "cn".equals(language) || "tw".equals(language) ? 0 : 1;
            Map<String, JSONObject> brands = new LinkedHashMap<>();
            List<List<String>> rows = rows(files.get("xl/worksheets/sheet" + (index + 1) + ".xml"), shared);
            for (List<String> row : rows.subList(Math.min(1, rows.size()), rows.size())) {
                while (row.size() < 6) {
                    row.add("");
                }
                String name = row.get(nameColumn);
                JSONObject brand = brands.get(name);
                if (brand == null) {
                    brand = new JSONObject().put("brand", name).put("pinyin", row.get(2)).put("remen", row.get(3))
                            .put("model_numbers", new JSONArray());
                    brands.put(name, brand);
                }
                JSONArray codes = new JSONArray();
                for (String code : row.get(5).split(",")) {
                    if (!code.trim().isEmpty()) {
                        codes.put(Integer.parseInt(code.trim()));
                    }
                }
                brand.getJSONArray("model_numbers").put(new JSONObject().put("model_number", row.get(4)).put("codes", codes));
            }
            for (JSONObject brand : brands.values()) {
                result.put(brand);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Map<String, byte[]> unzip(InputStream in) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                files.put(entry.getName(), out.toByteArray());
            }
        }
        return files;
    }

    private static XmlPullParser parser(byte[] xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
        return parser;
    }

    private static List<String> sheetNames(byte[] xml) {
        List<String> names = new ArrayList<>();
        try {
            XmlPullParser p = parser(xml);
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "sheet".equals(p.getName())) {
                    names.add(p.getAttributeValue(null, "name"));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return names;
    }

    private static List<String> sharedStrings(byte[] xml) {
        List<String> strings = new ArrayList<>();
        if (xml == null) {
            return strings;
        }
        try {
            XmlPullParser p = parser(xml);
            StringBuilder text = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "si".equals(p.getName())) {
                    text = new StringBuilder();
                } else if (e == XmlPullParser.TEXT && text != null) {
                    text.append(p.getText());
                } else if (e == XmlPullParser.END_TAG && "si".equals(p.getName())) {
                    strings.add(text.toString());
                    text = null;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return strings;
    }

    /**
     * The cell texts of each row, by column letter (A is 0); shared and inline strings and numbers.
     */
    private static List<List<String>> rows(byte[] xml, List<String> shared) {
        List<List<String>> rows = new ArrayList<>();
        try {
            XmlPullParser p = parser(xml);
            List<String> row = null;
            int column = 0;
            String type = null;
            StringBuilder value = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && "row".equals(p.getName())) {
                    row = new ArrayList<>();
                } else if (e == XmlPullParser.START_TAG && "c".equals(p.getName())) {
                    String ref = p.getAttributeValue(null, "r");
                    column = ref == null ? row.size() : ref.charAt(0) - 'A';
                    type = p.getAttributeValue(null, "t");
                    value = new StringBuilder();
                } else if (e == XmlPullParser.TEXT && value != null) {
                    value.append(p.getText());
                } else if (e == XmlPullParser.END_TAG && "c".equals(p.getName())) {
                    String text = "s".equals(type) ? shared.get(Integer.parseInt(value.toString().trim())) : value.toString();
                    while (row.size() < column) {
                        row.add("");
                    }
                    row.add(text.trim());
                    value = null;
                } else if (e == XmlPullParser.END_TAG && "row".equals(p.getName())) {
                    rows.add(row);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return rows;
    }
}
