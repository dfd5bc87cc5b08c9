// Build step (run by exec-maven-plugin in generate-sources): unpacks the AAR dependencies, puts their
// classes on the class paths, rewrites their resources and the project's own into a form Debian's
// aapt 1 accepts, runs aapt (R.java for the app, its module packages and each AAR package, plus the
// resource apk) and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidRes {
    /**
     * Passed to aapt as the -I include and also dumped by loadFrameworkAttrs, so the attribute set
     * and the include always describe the same framework.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Set once at the start of main and read by every helper; unpack and the output paths depend
     * on target, so main must assign these first.
     */
    static Path base, target;
    /**
     * Filled by loadFrameworkAttrs before any rewriteRes call. If it stayed empty, every android:
     * item and layout attribute would be stripped and every styleable android: attr renamed.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(System.getProperty("basedir", ".")).toAbsolutePath().normalize();
        target = base.resolve("target");
        loadFrameworkAttrs();
        List<String> packages = new ArrayList<>();
        // rPackages is colon-separated and blank pieces are skipped, so "a.b::c.d" gives [a.b,
        // c.d].
        for (String p : System.getProperty("rPackages", "").split(":")) if (!p.isBlank()) packages.add(p.trim());
        Path resRoot = target.resolve("aar-res");
        Files.createDirectories(resRoot);
        List<Path> resDirs = new ArrayList<>();
        // The project's own resources come first: for overlays, the first -S wins.
        for (String own : new String[]{"src/main/res", "stubs/res"}) {
            Path src = base.resolve(own);
            if (Files.isDirectory(src)) {
                // Each own folder gets a flat output name; "src/main/res" becomes "_src_main_res".
                Path out = resRoot.resolve("_" + own.replace('/', '_'));
                rewriteRes(src, out);
                resDirs.add(out);
            }
        }
        // Names of main AARs, so the test loop below does not extract the same AAR's classes a
        // second time into test-classes.
        Set<String> mainNames = new HashSet<>();
        for (Path aar : list(target.resolve("aar-files/main"))) {
            mainNames.add(aar.getFileName().toString());
            Path dir = unpack(aar, target.resolve("classes"));
            Path res = dir.resolve("res");
            // A res tree holding only empty folders counts as absent. Such an AAR still has its
            // classes extracted, but its package gets no R class.
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path out = resRoot.resolve(dir.getFileName());
                rewriteRes(res, out);
                resDirs.add(out);
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                // Each AAR package is added once, so aapt writes an R class under that package
                // too.
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
        }
        for (Path aar : list(target.resolve("aar-files/test"))) {
            // Test-only AARs contribute classes alone; their resources never reach aapt.
            if (!mainNames.contains(aar.getFileName().toString())) unpack(aar, target.resolve("test-classes"));
        }
        Path compat = target.resolve("generated-res/fwcompat/values");
        Files.createDirectories(compat);
        // styleable renames unknown android:lStar to android_lStar, so this file declares that
        // attr for aapt.
        Files.writeString(compat.resolve("fwcompat_attrs.xml"),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n    <attr name=\"android_lStar\"/>\n</resources>\n");
        // The parent is the res root that holds the values folder. It is added last, so as an
        // overlay it yields to every earlier -S.
        resDirs.add(compat.getParent());

        Path gen = target.resolve("generated-sources/aapt");
        // Cleared first so R.java files for packages dropped since the last run do not linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m writes R.java into package folders under -J, -f overwrites the output, and
        // --auto-add-overlay accepts resources that exist only in later -S folders.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // This package is kept out of --extra-packages even if rPackages or an AAR named it.
        packages.remove("com.brivelix.wuyouzd");
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        // The exact command is saved so a failing run can be repeated by hand, as the error
        // message says.
        Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        // inheritIO sends aapt's own messages into the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc + "; command in target/aapt-command.txt");

        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Both paths are absolute because base was made absolute, so the tests can find them from
        // any working directory.
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n");
    }

    static void loadFrameworkAttrs() throws Exception {
        // stderr is merged into stdout so a single reader drains everything; the output is read to
        // the end before waitFor.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        // A line such as "spec resource 0x… android:attr/theme" yields "theme".
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                Matcher m = spec.matcher(line);
                if (m.find()) frameworkAttrs.add(m.group(1));
            }
        }
        p.waitFor();
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Only .aar files are returned, sorted by name, so the resource folder order and with
            // it overlay priority among AARs is the same on every run. A missing folder gives an
            // empty list.
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /** Unzips an AAR into target/aars/NAME and extracts its classes.jar and libs/*.jar into classesDir. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aars").resolve(name);
        // The stamp is named per classes folder, such as ".extracted-classes". A rerun with the
        // stamp and the target folder present reuses the unpacked AAR.
        Path stamp = dir.resolve(".extracted-" + classesDir.getFileName());
        if (Files.exists(stamp) && Files.isDirectory(classesDir)) return dir;
        unzip(aar, dir);
        Files.createDirectories(classesDir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
        for (Path jar : jars) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                ZipEntry e;
                while ((e = in.getNextEntry()) != null) {
                    String n = e.getName();
                    if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                            || (n.startsWith("META-INF/") && n.matches(".*\\.(SF|RSA|DSA|EC)$"))) continue;
                    Path out = classesDir.resolve(n).normalize();
                    // Entries whose normalized path leaves classesDir, such as "../x", are
                    // skipped.
                    if (!out.startsWith(classesDir)) continue;
                    Files.createDirectories(out.getParent());
                    // When two jars hold the same entry, the one copied later replaces the
                    // earlier.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Written only after every jar is copied, so a run that fails midway extracts again next
        // time.
        Files.writeString(stamp, "");
        return dir;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        // Wiped first so no file from an earlier AAR build lingers beside the new one.
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // A plain text match: the first package="…" anywhere in the manifest wins.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order lists children before their parents, so each folder is empty when it
            // is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /**
     * Matches "-v31" in "values-v31" or "values-night-v31". The "-" or end after the digits keeps
     * it to a whole qualifier.
     */
    static final Pattern QUALIFIER_V = Pattern.compile("-v(\\d+)(-|$)");
    /**
     * Only macros whose body is plain text with no nested tags are matched.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");

    /** Copies a res folder into out, rewritten for aapt 1. */
    static void rewriteRes(Path src, Path out) throws IOException {
        deleteTree(out);
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        // The first pass collects macros from every values folder before any file is written, so
        // any file can use a macro from any values file. A repeated name keeps the value found
        // last.
        for (Path f : files) {
            if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path f : files) {
            Path rel = src.relativize(f);
            // Files lying directly in the res root have no type folder and are skipped.
            if (rel.getNameCount() < 2) continue;
            String folder = rel.getName(0).toString();
            Matcher q = QUALIFIER_V.matcher(folder);
            // Example: values-v31 gives 31 > 29 and is skipped; values-v29 is kept.
            if (q.find() && Integer.parseInt(q.group(1)) > 29) continue;
            Path dest = out.resolve(rel);
            Files.createDirectories(dest.getParent());
            // Non-XML files such as images are copied unchanged; out was cleared at the start, so
            // no copy hits an existing file.
            if (!f.toString().endsWith(".xml")) { Files.copy(f, dest); continue; }
            String text = Files.readString(f);
            for (Map.Entry<String, String> e : macros.entrySet()) text = text.replace("@macro/" + e.getKey(), e.getValue());
            text = folder.startsWith("values") ? rewriteValues(text) : rewriteXml(text);
            Files.writeString(dest, text);
        }
    }

    static String rewriteValues(String t) {
        // Definitions go after inlining, since their uses were already replaced.
        t = MACRO.matcher(t).replaceAll("");
        // Example: <id name="x"/> becomes <item type="id" name="x"/>; the next line handles the
        // empty open/close form.
        t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // Example: <dimen name="w">50%</dimen> becomes a fraction item holding 50%.
        t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([0-9.]+%)\\s*</dimen>",
                "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // Style items naming a framework attribute that API-29 aapt does not know are dropped.
        Matcher items = Pattern.compile("<item\\s+name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL).matcher(t);
        StringBuilder sb = new StringBuilder();
        while (items.find()) items.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(items.group(1)) ? items.group() : ""));
        items.appendTail(sb);
        t = sb.toString();
        Matcher ds = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL).matcher(t);
        sb = new StringBuilder();
        while (ds.find()) ds.appendReplacement(sb, Matcher.quoteReplacement(ds.group(1) + styleable(ds.group(2)) + ds.group(3)));
        ds.appendTail(sb);
        return sb.toString();
    }

    /** Inside a declare-styleable: framework attrs lose format=, unknown ones are renamed, repeats go. */
    static String styleable(String body) {
        // Group 1 holds the tag's attributes; the /> or full-element form ensures enum or flag
        // children are replaced together with the attr.
        Matcher a = Pattern.compile("<attr\\b([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL).matcher(body);
        Pattern nameAttr = Pattern.compile("name=\"([^\"]+)\"");
        Set<String> seen = new HashSet<>();
        StringBuilder sb = new StringBuilder();
        while (a.find()) {
            Matcher nm = nameAttr.matcher(a.group(1));
            String name = nm.find() ? nm.group(1) : "", rep;
            // A second attr with the same name is removed outright; two nameless attrs both key on
            // "" and the second goes.
            if (!seen.add(name)) rep = "";
            else if (name.startsWith("android:")) {
                String attr = name.substring(8);
                // A known framework attr keeps only its name, losing format and children. An
                // unknown one, such as android:lStar, becomes android_lStar.
                rep = frameworkAttrs.contains(attr) ? "<attr name=\"" + name + "\"/>" : "<attr name=\"android_" + attr + "\"/>";
            } else rep = a.group();
            a.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        a.appendTail(sb);
        return sb.toString();
    }

    static String rewriteXml(String t) {
        // Turning "@id/x" into "@+id/x" creates the id if no values file declares it.
        t = t.replace("\"@id/", "\"@+id/");
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group() : ""));
        m.appendTail(sb);
        return sb.toString();
    }
}
