/*
 * Finds a card data XML file in a directory and builds a map of CardItem objects from its card
 * elements. The constructor runs two steps in order: findDataListFile sets xmlPath from the
 * directory listing, then loadCards parses that file. loadCards reads each card's tags and passes
 * the image, small image and sound names to findFilePath, which resolves them to files in the same
 * directory. Errors are shown as toasts or printed rather than passed to the caller, so callers
 * learn of a failure only through what getCards returns.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.util.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CardDataLoader {
    private String dirPath;
    private String xmlPath;
    /**
     * Maps each card's position in the XML (0, 1, 2...) to its CardItem, not its id. It stays null
     * when no XML file is found or parsing fails, and keeps the cards read before an error.
     */
    private Map cards;
    private Context context;

    public CardDataLoader(Context context, String dirPath) {
        this.context = context;
        this.dirPath = dirPath;

        // Order matters: loadCards reads xmlPath, and only findDataListFile sets it.
        findDataListFile();
        loadCards();
    }

    /**
     * May return null; see the cards field.
     */
    public Map getCards() {
        return cards;
    }

    // Returns true (and shows a toast) when the file is missing.
    private boolean isFileMissing(File file) {
        boolean missing = false;
        // findFilePath also calls this for every lookup, so a missing directory shows one toast
        // per lookup.
        if (null == file || !file.exists()) {
            missing = true;
            String errText = context
                    .getString(R.string.file_name_is_not_exists);
            Toast.makeText(context, errText, Toast.LENGTH_LONG)
                    .show();
        }
        return missing;
    }

    private void findDataListFile() {
        try {
            File dir = new File(dirPath);
            if (isFileMissing(dir)) {
                return;
            }

            // Takes the first file in listing order whose name ends in .xml, ignoring case.
            // listFiles gives no fixed order, so with several XML files the choice can vary.
            // listFiles returns null when the path is not a readable directory, and the resulting
            // exception is caught below.
            List<File> files = Arrays.asList(dir.listFiles());
            for (int i = 0, size = files.size(); i < size; i++) {
                File file = files.get(i);
                if (file.isFile() && findXmlFile(file)) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean findXmlFile(File file) {
        String filePath = file.getPath();
        filePath.toLowerCase();
        if (filePath.toLowerCase().endsWith(".xml")) {
            xmlPath = filePath;
        }
        // Returns true once any XML path is set, which stops the caller's loop.
        return !TextUtils.isEmpty(xmlPath);
    }

    private void loadCards() {
        try {
            if (!TextUtils.isEmpty(xmlPath)) {
                File xmlFile = new File(xmlPath);
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder builder = docBuilderFactory
                        .newDocumentBuilder();
                Document doc = builder.parse(xmlFile);

                // find elements of xml
                NodeList cardNodes = doc.getElementsByTagName("card");
                int size = cardNodes.getLength();

                // Created only after parsing succeeds, so a missing or unreadable file leaves
                // cards null.
                cards= new HashMap<Integer,CardItem>();

                for (int i = 0; i < size; i++) {
                    CardItem item = new CardItem();
                    // Each field is read inside this card's own element.
                    Element card = (Element) cardNodes.item(i);

                    // find id number of card
                    String idText = getCardText(card, "id");
                    Logger.log("FileUtil", "id: " + idText);
                    // A card with no id tag gives "", so parseInt throws and ends the loop, and
                    // cards read earlier stay in the map.
                    item.setCardId(Integer.parseInt(idText));

                    // find image path
                    String imageText = getCardText(card, "image");
                    imageText = findFilePath(imageText);
                    item.setImagePath(imageText);

                    // find smallimage path
                    String imageSmallText = getCardText(card, "imagesmall");
                    imageSmallText = findFilePath(imageSmallText);
                    item.setPath(imageSmallText);

                    // find name
                    String nameText = getCardText(card, "name");
                    Logger.log("FileUtil", "name: " + nameText);
                    item.setName(nameText);

                 // find isFavotite 
                    String favoriteText = getCardText(card, "star");
                    // A card without a star is not a favorite; other star text must be an
                    // integer, or NumberFormatException ends the load.
                    item.setFavorite(TextUtils.isEmpty(favoriteText) ? 0 : Integer.parseInt(favoriteText));

                    // find sound path
                    String soundText = getCardText(card, "sound");
                    soundText = findFilePath(soundText);
                    item.setSoundPath(soundText);

                    cards.put(i,item);
                }
            }
            else {
                String errText = context
                        .getString(R.string.data_list_file_is_not_exists);
                Toast.makeText(context, errText, Toast.LENGTH_LONG)
                .show();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Text of the card's own tag element, or "" when the card has none.
    private String getCardText(Element card, String tag) {
        // getElementsByTagName searches all descendants, so a tag nested deeper inside the card
        // also matches; the first one in document order wins.
        Node node = card.getElementsByTagName(tag).item(0);
        return node == null ? "" : node.getTextContent();
    }

    /**
     * Resolves a name from the XML by comparing it with each file's base name (the text before the
     * last dot), both trimmed and lower-cased, and returns the first match's path or "". For
     * example, "Lion " matches "lion.PNG" and "a.b" matches "a.b.mp3"; a file without a dot is
     * compared by its whole name.
     */
    private String findFilePath(String name) {
        try {
            File dir = new File(dirPath);
            if (isFileMissing(dir))
                return "";

            List<File> files = Arrays.asList(dir.listFiles());
            for (int i = 0, size = files.size(); i < size; i++) {
                File file = files.get(i);
                int index = file.getName().lastIndexOf(".");
                String filename = index < 0 ? file.getName() : file.getName().substring(0, index);
                filename = filename.toLowerCase().trim();
                // Any extension matches, so when two files share a base name, the result is
                // whichever one listFiles returns first.
                if (filename.equals(name.toLowerCase().trim())) {
                    return file.getPath();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

}
