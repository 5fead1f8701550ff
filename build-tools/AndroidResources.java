// Build step run by Maven (JDK only): unpacks the AARs that copy-dependencies left in target/aar,
// puts their classes on the class path, runs Debian's aapt to make R and the resources apk, and
// writes the test_config.properties that points Robolectric at them.
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Handed to aapt with -I, so resources can refer to android: resources without those being
 * packaged into the apk.
 */
public class AndroidResources {

    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * args[0] is the project directory and args[1] the app package; the Robolectric config is
     * written only after aapt succeeds.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        String appPackage = args[1];
        Path target = base.resolve("target");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        Path mainAars = target.resolve("aar/main");

        // -m puts R.java in package folders under -J, and --auto-add-overlay lets library -S
        // folders add new resources. The app's res comes first, so it wins when a library defines
        // the same resource.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", target.resolve("generated-sources/r").toString(), "-F", apk.toString(),
                "-M", manifest.toString(), "-I", FRAMEWORK, "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        for (Path aar : list(mainAars)) {
            Path res = unpack(aar, target.resolve("classes"), target.resolve("aar-res"));
            if (res != null) {
                aapt.add("-S");
                aapt.add(res.toString());
                // Each library package becomes an extra package, so aapt also writes an R class
                // there for the library's own code.
                packages.add(manifestPackage(res.getParent().resolve("AndroidManifest.xml")));
            }
        }
        // Test-only AARs (brought by Robolectric) go to the test class path.
        for (Path aar : list(target.resolve("aar/test"))) {
            // A main AAR is already unpacked into target/classes, which the tests also see.
            if (!Files.exists(mainAars.resolve(aar.getFileName()))) {
                unpack(aar, target.resolve("test-classes"), null);
            }
        }
        aapt.add("--extra-packages");
        aapt.add(String.join(":", packages));
        Files.createDirectories(target.resolve("generated-sources/r"));
        // A non-zero exit fails the build; inheritIO shows aapt's messages in the build log.
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    /**
     * A missing directory gives an empty list. Sorting fixes the unpack order, and with it which
     * AAR wins on a duplicate path.
     */
    static List<Path> list(Path dir) throws IOException {
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (var stream = Files.list(dir)) {
                stream.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(files::add);
            }
        }
        return files;
    }

    /**
     * Extracts the AAR's classes.jar into classesDir and, when resDir is given, its manifest and
     * res/ under resDir. Returns the res folder, or null when the AAR has no resources.
     */
    static Path unpack(Path aar, Path classesDir, Path resDir) throws IOException {
        // For example, "design.aar" gives the folder name "design".
        String name = aar.getFileName().toString().replace(".aar", "");
        Path out = resDir == null ? null : resDir.resolve(name);
        boolean hasRes = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String path = entry.getName();
                if (path.equals("classes.jar")) {
                    // classes.jar is itself a zip: a second ZipInputStream reads its entries in
                    // place, and then the outer loop continues.
                    extract(new ZipInputStream(zip), classesDir);
                } else if (out != null && !entry.isDirectory()
                        && (path.equals("AndroidManifest.xml") || path.startsWith("res/"))) {
                    // Only res/ entries count, so an AAR with just a manifest returns null and
                    // main skips it.
                    hasRes |= path.startsWith("res/");
                    copy(zip, out.resolve(path));
                }
            }
        }
        // Its parent holds the copied manifest that main reads.
        return hasRes ? out.resolve("res") : null;
    }

    /**
     * Skips directories and META-INF/ entries; copy creates the parent folders.
     */
    static void extract(ZipInputStream jar, Path dir) throws IOException {
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
                copy(jar, dir.resolve(entry.getName()));
            }
        }
    }

    static void copy(InputStream in, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        // Lets a rebuild, or a later AAR with the same file path, overwrite the earlier copy.
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Reads the first package attribute with a regex rather than an XML parser; a manifest without
     * one stops the build.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }
}
