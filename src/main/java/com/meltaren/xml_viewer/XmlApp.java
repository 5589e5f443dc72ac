/*
 * Supplies the viewer's Data.Settings for XML files: search the external storage root for the xml
 * extension, keep preferences privately, and turn a stream into Items by parsing a DOM Document
 * and wrapping it in XmlItems. Each getSettings call returns a new anonymous object, and its
 * methods read this application's context on every call.
 */
package com.meltaren.xml_viewer;

import android.content.SharedPreferences;
import android.os.Environment;

import com.meltaren.viewer.App;
import com.meltaren.viewer.model.Data;
import com.meltaren.viewer.model.Items;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The application: lists the .xml files on the device's storage and parses them with the
 * platform's DOM parser.
 */
public class XmlApp extends App {

    /**
     * Tests compare the example file and its first columns against this text, so editing it
     * changes their expected rows.
     */
    private static final String DEFAULT_CONTENT = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<catalog name=\"Example\">\n"
            + "    <book id=\"1\" year=\"2001\">\n"
            + "        <title>Learning XML</title>\n"
            + "        <author lang=\"en\">Erik Ray</author>\n"
            + "    </book>\n"
            + "    <note>Tap an element to open its children.</note>\n"
            + "</catalog>\n";

    @Override
    protected Data.Settings getSettings() {
        return new Data.Settings() {
            @Override
            public File getPublicDir() {
                return Environment.getExternalStorageDirectory();
            }

            @Override
            public File getDefaultFile() {
                // The app's own external files folder needs no permission and lies under the
                // public dir, so the search finds the file too.
                return new File(getExternalFilesDir(null), "example.xml");
            }

            @Override
            public String getDefaultContent() {
                return DEFAULT_CONTENT;
            }

            @Override
            public String getExtension() {
                return "xml";
            }

            @Override
            public SharedPreferences getPreferences() {
                return getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
            }

            @Override
            public Items parse(InputStream inputStream) throws Exception {
                // A new factory and builder are made for each parse. Malformed input throws from
                // parse, and that exception's message is what the error view shows.
                return new XmlItems(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream));
            }
        };
    }

    /**
     * For example, 1 gives "1 attribute" and 3 gives "3 attributes".
     */
    public static String getText(int count, String singular, String plural) {
        // Only exactly 1 takes the singular, so 0 gives "0 attributes".
        return count + " " + (count == 1 ? singular : plural);
    }

}
