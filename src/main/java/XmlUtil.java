/*
 * Static helpers for DOM XML: parse a file, create an empty document, list a parent's direct child
 * elements by tag, and write a document to a file with indentation. Each call builds its own
 * factory and builder or transformer, so no state is shared between calls. Parser and transformer
 * errors are passed to the caller as Exception.
 */
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtil {

    public static Document parse(String file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
    }

    /** The child elements of parent that have the given tag. */
    public static Iterable<Element> getElements(Element parent, String tag) {
        ArrayList<Element> result = new ArrayList<Element>();
        // Walks only direct children, so elements with the same tag nested deeper are not
        // returned; the instanceof test skips text and comment nodes.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag))
                result.add((Element) n);
        }
        // Returns an empty list, never null, when nothing matches.
        return result;
    }

    public static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public static void write(Document doc, String file) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // The written file is indented.
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(new File(file)));
    }
}
