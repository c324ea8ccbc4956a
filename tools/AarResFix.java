/*
 * Collects every macro definition from all unpacked AAR res folders before any file is rewritten,
 * because fixText deletes the macro tags and a reference in one AAR may resolve to a definition in
 * another. Each AAR res folder then goes through regex text substitution, then the aapt:attr
 * extraction on a DOM parse, and finally the id scan. The id scan runs last so that it also reads
 * the files the extraction created. The app's res folder is only scanned, never rewritten. Folders
 * and files are visited in sorted path order, so repeated runs process them alike.
 */
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Rewrites the unpacked AARs' resources from the aapt2 era into what aapt v1 reads: id tags, macros,
 * redefined android: attrs in styleables, fraction dimens, inline aapt:attr resources, and ids
 * referenced before they are declared. For the app's own res it only writes the id declarations,
 * into the generated res folder.
 * Arguments: the folder of unpacked AARs, the app's res folder, the generated res folder.
 */
public class AarResFix {
    private static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * Matches both the self-closing form and the empty open/close form, but only when name is the
     * tag's first attribute.
     */
    private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * The body may hold no '<', so a macro whose value contains markup is neither collected nor
     * removed.
     */
    private static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
    private static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>");
    /**
     * Group 1 is the opening tag's attribute text; group 2 is either "/>" or everything up to the
     * first "</attr>", which includes enum and flag children.
     */
    private static final Pattern ATTR = Pattern.compile("(?s)<attr\\s([^>]*?)(/>|>.*?</attr>)");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");
    /**
     * Only percentage values such as "50%" or "-12.5%p" match, since the % sign is required.
     */
    private static final Pattern FRACTION = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
    private static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    /**
     * Takes type and name in either order, but only as the first two attributes; exactly one of
     * groups 1 and 2 is set.
     */
    private static final Pattern ID_DECL = Pattern.compile("<item\\s+(?:type=\"id\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"id\")");
    private static final Pattern PUBLIC_ID = Pattern.compile("<public\\s+type=\"id\"\\s+name=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        List<Path> resDirs = new ArrayList<>();
        try (Stream<Path> aars = Files.list(Path.of(args[0]))) {
            for (Path aar : aars.sorted().toList()) {
                if (Files.isDirectory(aar.resolve("res"))) resDirs.add(aar.resolve("res"));
            }
        }
        Map<String, String> macros = new HashMap<>();
        for (Path res : resDirs) {
            for (Path file : xmlFiles(res)) {
                // A macro name defined twice keeps the value from the file that is last in path
                // order; values are trimmed.
                Matcher m = MACRO.matcher(Files.readString(file));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path res : resDirs) {
            for (Path file : xmlFiles(res)) fixText(file, macros);
            for (Path file : xmlFiles(res)) extractInline(file);
            // Missing ids of an AAR are declared inside that AAR's own values folder.
            writeIds(res, res.resolve("values/zz_aarfix_ids.xml"), false);
        }
        Path app = Path.of(args[1]);
        // The app's declarations go to the generated folder named by the third argument; a missing
        // app res folder is skipped.
        if (Files.isDirectory(app)) writeIds(app, Path.of(args[2], "values/zz_aarfix_ids.xml"), true);
    }

    private static List<Path> xmlFiles(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            return files.filter(p -> p.toString().endsWith(".xml")).sorted().toList();
        }
    }

    private static void fixText(Path file, Map<String, String> macros) throws IOException {
        String text = Files.readString(file, StandardCharsets.UTF_8);
        String fixed = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
        fixed = MACRO.matcher(fixed).replaceAll("");
        // Runs several rounds because a macro's value may itself name a macro. For example, with a
        // = "@macro/b" and b = "4dp", round 0 turns @macro/a into @macro/b and round 1 turns it
        // into 4dp. An unknown name is put back unchanged, so it stays until the round limit of
        // five.
        for (int round = 0; round < 5 && fixed.contains("@macro/"); round++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(fixed);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            fixed = sb.toString();
        }
        // For example, <dimen name="f">50%</dimen> becomes <item type="dimen" format="fraction"
        // name="f">50%</item>.
        fixed = FRACTION.matcher(fixed).replaceAll("<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        Matcher s = STYLEABLE.matcher(fixed);
        StringBuilder sb = new StringBuilder();
        while (s.find()) s.appendReplacement(sb, Matcher.quoteReplacement(fixStyleable(s.group())));
        s.appendTail(sb);
        fixed = sb.toString();
        // Unchanged files are not written.
        if (!fixed.equals(text)) Files.writeString(file, fixed, StandardCharsets.UTF_8);
    }

    private static String fixStyleable(String block) {
        Set<String> seen = new HashSet<>();
        Matcher a = ATTR.matcher(block);
        StringBuilder sb = new StringBuilder();
        while (a.find()) {
            Matcher n = NAME.matcher(a.group(1));
            // An attr with no name attribute gets "" as its name, so a second unnamed attr in the
            // same block is dropped as a duplicate.
            String name = n.find() ? n.group(1) : "";
            String replacement;
            if (!seen.add(name)) {
                replacement = "";
            } else if (name.startsWith("android:")) {
                // Drops any format or enum and flag children the block redefined. For example,
                // <attr name="android:gravity" format="flags">…</attr> becomes <attr
                // name="android:gravity"/>.
                replacement = "<attr name=\"" + name + "\"/>";
            } else {
                replacement = a.group();
            }
            a.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        a.appendTail(sb);
        return sb.toString();
    }

    /** Moves each inline aapt:attr resource into a file of its own and refers to it by name. */
    private static void extractInline(Path file) throws Exception {
        // A plain text check skips the XML parse for files that never mention the aapt namespace.
        if (!Files.readString(file).contains(AAPT_NS)) return;
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(file.toFile());
        String base = file.getFileName().toString().replace(".xml", "");
        // "drawable-v21" gives "-v21" and "layout" gives "", so extracted files keep the source
        // folder's qualifiers.
        String qualifier = file.getParent().getFileName().toString().replaceFirst("^[a-z]+", "");
        int count = 0;
        while (true) {
            var nodes = doc.getElementsByTagNameNS(AAPT_NS, "attr");
            if (nodes.getLength() == 0) break;
            // The element list is fetched again on each pass because elements are removed. Taking
            // the last one in document order handles nested inline resources innermost first, so
            // an outer one is copied after its inner ones have become references.
            Element inline = (Element) nodes.item(nodes.getLength() - 1);
            Element content = null;
            // The last element child is the resource; text and whitespace nodes are passed over.
            for (Node c = inline.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element e) content = e;
            }
            String root = content.getLocalName();
            String type = switch (root) {
                case "objectAnimator", "animator", "set", "propertyValuesHolder" -> "animator";
                case "pathInterpolator", "linearInterpolator", "accelerateInterpolator", "decelerateInterpolator" -> "interpolator";
                default -> "drawable";
            };
            // Names are numbered per source file, e.g. ic_x__0, ic_x__1.
            String name = base + "__" + count++;
            Document part = f.newDocumentBuilder().newDocument();
            Element copy = (Element) part.importNode(content, true);
            part.appendChild(copy);
            // The copy is the root of a new document with no ancestor, so the android namespace
            // must be declared on it.
            copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", "http://schemas.android.com/apk/res/android");
            // For example, res/drawable-v21/ic_x.xml with an inline objectAnimator gives
            // res/animator-v21/ic_x__0.xml.
            Path out = file.getParent().getParent().resolve(type + qualifier).resolve(name + ".xml");
            Files.createDirectories(out.getParent());
            Files.writeString(out, serialize(part));
            Element parent = (Element) inline.getParentNode();
            String attr = inline.getAttribute("name");
            // The aapt:attr's name, e.g. android:drawable, becomes an attribute of the enclosing
            // element with a value such as @drawable/ic_x__0.
            parent.setAttributeNS("http://schemas.android.com/apk/res/android", attr, "@" + type + "/" + name);
            parent.removeChild(inline);
        }
        Files.writeString(file, serialize(doc));
    }

    private static String serialize(Document doc) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    /** Declares in values every id the res folder refers to, so none is used before its @+id. */
    private static void writeIds(Path res, Path out, boolean appRes) throws IOException {
        Set<String> declared = new HashSet<>();
        Set<String> referenced = new TreeSet<>();
        for (Path file : xmlFiles(res)) {
            String text = Files.readString(file);
            // Declarations count only inside values* folders; references are counted in every
            // file.
            boolean values = file.getParent().getFileName().toString().startsWith("values");
            Matcher d = ID_DECL.matcher(text);
            while (values && d.find()) declared.add(d.group(1) != null ? d.group(1) : d.group(2));
            Matcher p = PUBLIC_ID.matcher(text);
            while (p.find()) referenced.add(p.group(1));
            Matcher r = ID_REF.matcher(text);
            while (r.find()) {
                // In AARs, @+id occurrences declare themselves and are not counted as references.
                // For app res they are counted too, so every id the app uses is declared in values
                // ahead of any layout.
                if (appRes || !r.group().startsWith("@+")) referenced.add(r.group(1));
            }
        }
        referenced.removeAll(declared);
        // When nothing is missing, no file is written.
        if (referenced.isEmpty()) return;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The TreeSet writes the ids in alphabetical order.
        for (String id : referenced) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("</resources>\n"));
    }

    private AarResFix() {
    }
}
