/*
 * Reads the merged R.txt into a map from "type name" to "valueType value". For example, "int
 * drawable ic_x 0x7f080001" becomes the key "drawable ic_x" with the value "int 0x7f080001". Each
 * AAR then adds, under the package named in its manifest, only those of its own symbols that the
 * merged file also has. One R.java per package is written, with the merged values. AARs that share
 * a package feed one class, and types and names come out sorted.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes an R class for each library package: only the symbols of that AAR's own R.txt, with the
 * values the app's merged R.txt gave them (non-transitive R).
 * Arguments: merged R.txt, the folder of unpacked AARs, the source output folder, the app package.
 */
public class RGen {
    public static void main(String[] args) throws IOException {
        Map<String, String> merged = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            // Limit 4 keeps an int[] value such as "{ 0x1, 0x2 }" whole in the last field.
            String[] p = line.split(" ", 4);
            if (p.length == 4) merged.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Map<String, Map<String, TreeSet<String>>> byPackage = new TreeMap<>();
        Pattern pkgAttr = Pattern.compile("package=\"([^\"]+)\"");
        try (Stream<Path> aars = Files.list(Path.of(args[1]))) {
            for (Path aar : aars.sorted().toList()) {
                Path rTxt = aar.resolve("R.txt");
                Path manifest = aar.resolve("AndroidManifest.xml");
                // AARs with a missing or empty R.txt, or without a manifest, contribute nothing.
                if (!Files.isRegularFile(rTxt) || Files.size(rTxt) == 0 || !Files.isRegularFile(manifest)) continue;
                Matcher m = pkgAttr.matcher(Files.readString(manifest));
                // A library whose manifest declares the app's own package gets no class here.
                if (!m.find() || m.group(1).equals(args[3])) continue;
                Map<String, TreeSet<String>> types = byPackage.computeIfAbsent(m.group(1), k -> new TreeMap<>());
                for (String line : Files.readAllLines(rTxt)) {
                    String[] p = line.split(" ", 4);
                    // Symbols missing from the merged file are dropped, so every field written has
                    // a value.
                    if (p.length == 4 && merged.containsKey(p[1] + " " + p[2])) {
                        types.computeIfAbsent(p[1], k -> new TreeSet<>()).add(p[2]);
                    }
                }
            }
        }
        for (Map.Entry<String, Map<String, TreeSet<String>>> pkg : byPackage.entrySet()) {
            StringBuilder out = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> type : pkg.getValue().entrySet()) {
                out.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (String name : type.getValue()) {
                    String[] value = merged.get(type.getKey() + " " + name).split(" ", 2);
                    // For int[] the braces are stripped and written again, giving "{ 0x1, 0x2 }";
                    // any other value type is copied as it stands.
                    String v = value[0].equals("int[]") ? "{ " + value[1].replaceAll("[{}]", "").trim() + " }" : value[1];
                    out.append("    public static final ").append(value[0]).append(' ').append(name)
                        .append(" = ").append(v).append(";\n");
                }
                out.append("  }\n");
            }
            out.append("}\n");
            // Package a.b is written to a/b/R.java under the output folder.
            Path file = Path.of(args[2], pkg.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, out);
        }
    }

    private RGen() {
    }
}
