// Build step run by exec-maven-plugin (generate-sources): does what the Android Gradle plugin would do here.
// 1. Unpacks each AAR's classes.jar and libs/*.jar onto target/classes (test-only AARs onto target/test-classes).
// 2. Links src/main/res with each AAR's res by Debian's aapt into target/resources.apk and the app's R.java.
// 3. Writes each library's R class from its R.txt with the ids of the app's R.txt.
// 4. Writes Robolectric's com/android/tools/test_config.properties.
// Usage: java build/AndroidPrepare.java <target dir> <framework-res.apk>
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidPrepare {
    static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)$");

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        Path project = target.getParent();
        // Both lists are joined by the platform path separator; an AAR listed in aars-all.txt but
        // not in aars-main.txt is test-only.
        List<String> mainAars = readList(target.resolve("aars-main.txt"));
        List<String> allAars = readList(target.resolve("aars-all.txt"));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("aar-res");
        // A TreeMap keyed by package, so R classes come out in package order and AARs sharing a
        // package pool their R.txt files.
        Map<String, List<Path>> libSymbols = new TreeMap<>();
        List<String> resDirs = new ArrayList<>();
        for (String aar : allAars) {
            boolean main = mainAars.contains(aar);
            // E.g. ".../foo-1.2.aar" gives "foo-1.2"; that AAR's kept files land under
            // target/aar-res/foo-1.2.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path out = resRoot.resolve(name);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Jars are unpacked rather than copied, and an entry path found in several
                    // AARs is overwritten, the later AAR winning.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(zip.getInputStream(e), main ? classes : testClasses);
                    } else if (n.startsWith("res/") && !e.isDirectory() && keepResFolder(n)) {
                        copy(zip.getInputStream(e), out.resolve(n));
                        if (n.endsWith(".xml")) forAapt1(out.resolve(n));
                    } else if (n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        copy(zip.getInputStream(e), out.resolve(n));
                    }
                }
            }
            // Only AARs that had kept resources add an -S folder, in the order of aars-all.txt.
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res").toString());
            Path manifest = out.resolve("AndroidManifest.xml"), rtxt = out.resolve("R.txt");
            // A library gets an R class only with a manifest and a non-empty R.txt; its package is
            // the first package attribute in the manifest text.
            if (Files.exists(manifest) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) libSymbols.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rtxt);
            }
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        // -m puts R.java in package folders under -J, --auto-add-overlay lets later -S folders add
        // resources the first lacks, and --output-text-symbols writes target/R.txt for the step
        // below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-J", gen.toString(),
                "-F", target.resolve("resources.apk").toString(), "--output-text-symbols", target.toString(),
                "-S", project.resolve("src/main/res").toString()));
        // aapt gives precedence to the first -S folder holding a resource, so the app's res
        // overrides every AAR and earlier AARs override later ones.
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        if (Files.isDirectory(project.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(project.resolve("src/main/assets").toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's output in the build log; a non-zero exit stops the build before
        // any library R class is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // E.g. "int string app_name 0x7f0b0001" gives key "string app_name" and value "int
        // 0x7f0b0001"; the limit of 4 keeps a styleable's brace list whole.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) ids.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
        }
        String appPackage = "cz.garbevio.sdclient";
        for (Map.Entry<String, List<Path>> lib : libSymbols.entrySet()) {
            // The app's own package is skipped because aapt has already written its R.java.
            if (lib.getKey().equals(appPackage)) continue;
            Map<String, TreeMap<String, String>> types = new TreeMap<>();
            for (Path rtxt : lib.getValue()) {
                for (String line : Files.readAllLines(rtxt)) {
                    String[] parts = line.split(" ", 4);
                    if (parts.length < 4) continue;
                    String value = ids.get(parts[1] + " " + parts[2]);
                    // A library symbol absent from the app's R.txt is left out, and present ones
                    // take the app's id, so library and app fields agree.
                    if (value == null) continue;
                    types.computeIfAbsent(parts[1], k -> new TreeMap<>()).put(parts[2], value);
                }
            }
            StringBuilder src = new StringBuilder("/* Written by build/AndroidPrepare.java from R.txt. */\npackage ")
                    .append(lib.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeMap<String, String>> type : types.entrySet()) {
                src.append("    public static final class ").append(type.getKey()).append(" {\n");
                for (Map.Entry<String, String> f : type.getValue().entrySet()) {
                    // v[0] is the Java type and v[1] the value; e.g. "int[] { 0x1, 0x2 }" is
                    // written as "new int[]{ 0x1, 0x2 }".
                    String[] v = f.getValue().split(" ", 2);
                    src.append("        public static final ").append(v[0]).append(' ').append(f.getKey())
                            .append(" = ").append(v[1].startsWith("{") ? "new int[]" + v[1] : v[1]).append(";\n");
                }
                src.append("    }\n");
            }
            src.append("}\n");
            Path file = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src.toString());
        }

        // Written into test-classes so it lies on the test classpath; the manifest named is
        // src/main/AndroidManifest.xml itself.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.apk") + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    /** aapt links against API 29: folders qualified for a later API are left out. */
    static boolean keepResFolder(String entry) {
        // For "res/values-v31/values.xml" the second path part is "values-v31", giving 31, so it
        // is dropped; "values" or "values-v21" is kept.
        String folder = entry.split("/")[1];
        Matcher m = API_QUALIFIER.matcher(folder);
        return !m.find() || Integer.parseInt(m.group(1)) <= 29;
    }

    /** Rewrites idioms of resources written for aapt2 that aapt v1 rejects. */
    static void forAapt1(Path file) throws IOException {
        String xml = Files.readString(file, StandardCharsets.UTF_8);
        // In order: id elements become id items, format is stripped from android: attrs in either
        // attribute order, percent dimens become fraction items, macros are removed, and "@id/"
        // becomes "@+id/".
        String fixed = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1")
                .replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                .replaceAll("(?s)<macro [^>]*>.*?</macro>", "")
                .replace("\"@id/", "\"@+id/");
        if (!fixed.equals(xml)) Files.writeString(file, fixed, StandardCharsets.UTF_8);
    }

    static List<String> readList(Path file) throws IOException {
        String text = Files.exists(file) ? Files.readString(file).trim() : "";
        // A blank or missing file gives an empty list; the returned list is fixed-size.
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Each jar's META-INF entries are skipped, so jar manifests and signatures stay off
            // the class folder.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            copy(zin, dir.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }
}
