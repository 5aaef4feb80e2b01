/*
 * Turns a list of Android library coordinates into a plain Maven compile. execute first settles
 * one version per group:artifact over repeated Aether collections, then resolves each as an aar or
 * jar. It unpacks AARs under the target directory and replaces the project's resolved artifacts
 * with their classes.jar and libs jars. Then it links the listed sources into a single root, runs
 * aapt to make the app's R and the resource apk, derives each library's R from the app's ids, and
 * writes BuildConfig and the Robolectric properties. Each generator adds its own output folder to
 * the compile roots, and runAapt depends on the AAR folders that addLibrary fills, so execute's
 * order matters.
 */
package com.velvetia.build;

import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.apache.maven.project.MavenProject;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.RepositorySystemSession;
import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.collection.CollectRequest;
import org.eclipse.aether.collection.CollectResult;
import org.eclipse.aether.collection.DependencyCollectionException;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.graph.DependencyNode;
import org.eclipse.aether.graph.Exclusion;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactRequest;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.util.version.GenericVersionScheme;
import org.eclipse.aether.version.InvalidVersionSpecificationException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Prepares an Android app for a plain Maven build: puts the classes of the listed Android libraries
 * (AARs and jars, with their closure) on the class paths, makes R with aapt, writes BuildConfig and
 * Robolectric's test_config.properties, and mirrors the source files that the build list names.
 */
@Mojo(name = "prepare", defaultPhase = LifecyclePhase.GENERATE_SOURCES,
        requiresDependencyResolution = ResolutionScope.TEST, threadSafe = true)
public class PrepareMojo extends AbstractMojo {
    @Parameter(defaultValue = "${project}", readonly = true) MavenProject project;
    /**
     * The build's own session; resolve uses it as it is, while collect works on a changed copy of
     * it.
     */
    @Parameter(defaultValue = "${repositorySystemSession}", readonly = true) RepositorySystemSession repoSession;
    /**
     * Only these repositories are asked, both when collecting the closure and when resolving
     * files.
     */
    @Parameter(defaultValue = "${project.remoteProjectRepositories}", readonly = true) List<RemoteRepository> remoteRepos;
    @Component RepositorySystem repoSystem;
    @Component ArtifactHandlerManager handlers;

    /** group:artifact:version of each library the app uses. */
    @Parameter List<String> libraries = new ArrayList<>();
    /** group:artifact:version that wins over any other version met in the closure. */
    @Parameter List<String> pins = new ArrayList<>();
    /** group=version: every artifact of that group takes this version unless pinned. */
    @Parameter List<String> alignments = new ArrayList<>();
    /** group:artifact left out of the closure. */
    @Parameter List<String> excludes = new ArrayList<>();
    /** "type NAME value" lines for BuildConfig. */
    @Parameter List<String> buildConfigFields = new ArrayList<>();
    /** Further source roots compiled whole (stand-ins). */
    @Parameter List<File> extraSourceRoots = new ArrayList<>();
    /** Further test source roots (the stub servers the tests and the start run). */
    @Parameter List<File> extraTestSourceRoots = new ArrayList<>();
    /**
     * The app's package: it sets where R.java and BuildConfig.java are written, and a library
     * whose manifest names it gets no R of its own.
     */
    @Parameter(required = true) String packageName;
    @Parameter(defaultValue = "${basedir}/src/main/java") File sourceDir;
    @Parameter(defaultValue = "${basedir}/build-sources.txt") File sourceList;
    @Parameter(defaultValue = "${basedir}/src/main/res") File resDir;
    @Parameter(defaultValue = "${basedir}/src/main/assets") File assetsDir;
    @Parameter(defaultValue = "${basedir}/src/main/AndroidManifest.xml") File manifest;
    @Parameter(defaultValue = "aapt") String aapt;
    @Parameter(defaultValue = "/usr/share/android-framework-res/framework-res.apk") File frameworkRes;
    /**
     * Root of every output: the aar and lib-res caches, the app-src links, generated-sources/r and
     * buildconfig, resources.ap_, and test-classes for the Robolectric properties.
     */
    @Parameter(defaultValue = "${project.build.directory}") File target;

    /**
     * Orders versions by their numeric parts, so 1.10.0 ranks above 1.9.0 where a plain string
     * compare would not.
     */
    private final GenericVersionScheme scheme = new GenericVersionScheme();

    @Override
    public void execute() throws MojoExecutionException {
        try {
            Map<String, String> chosen = collect();
            List<File> aarDirs = new ArrayList<>();
            Set<org.apache.maven.artifact.Artifact> all = new LinkedHashSet<>();
            Set<String> mine = new LinkedHashSet<>();
            // For each settled key the aar is tried before the jar; pom-only keys are left out of
            // mine, so a project artifact with the same key is still kept below.
            for (Map.Entry<String, String> e : chosen.entrySet()) {
                String[] ga = e.getKey().split(":");
                File file = resolve(ga[0], ga[1], e.getValue());
                if (file == null) continue;
                mine.add(e.getKey());
                addLibrary(all, ga[0], ga[1], e.getValue(), file, aarDirs);
            }
            // Project dependencies that the library loop already supplied are skipped so a key
            // isn't on the class path twice; other AARs are unpacked the same way and other files
            // pass through unchanged.
            for (org.apache.maven.artifact.Artifact a : project.getArtifacts()) {
                if (mine.contains(a.getGroupId() + ":" + a.getArtifactId())) continue;
                if (a.getFile() != null && a.getFile().getName().endsWith(".aar")) {
                    addLibrary(all, a.getGroupId(), a.getArtifactId(), a.getVersion(), a.getFile(), aarDirs);
                } else {
                    all.add(a);
                }
            }
            // Replacing the resolved set is what puts the inner classes.jar of each AAR in place
            // of the .aar itself; the set keeps insertion order, so libraries come before the
            // project's own artifacts.
            project.setResolvedArtifacts(all);
            // runAapt needs aarDirs filled above, and writeTestConfig names the resources.ap_ that
            // runAapt writes, so these calls keep this order.
            mirrorSources();
            runAapt(aarDirs);
            writeBuildConfig();
            writeTestConfig();
        } catch (IOException | InterruptedException | InvalidVersionSpecificationException e) {
            throw new MojoExecutionException(e.getMessage(), e);
        }
    }

    /** Collects the closure until every group:artifact keeps one version: pinned, aligned or the highest met. */
    private Map<String, String> collect() throws InvalidVersionSpecificationException {
        // Pins both seed chosen and override every later round; a pin line needs three
        // colon-separated parts or the split index fails.
        Map<String, String> pinned = new LinkedHashMap<>();
        for (String p : pins) {
            String[] c = p.trim().split(":");
            pinned.put(c[0] + ":" + c[1], c[2]);
        }
        // A copy, so these settings don't reach the build's own resolution: POM-declared
        // repositories are ignored, and with no graph transformer the tree keeps every conflicting
        // version rather than one winner, which walk needs in order to see all candidates.
        DefaultRepositorySystemSession session = new DefaultRepositorySystemSession(repoSession);
        session.setIgnoreArtifactDescriptorRepositories(true);
        session.setDependencyGraphTransformer(null);
        List<Exclusion> exclusions = new ArrayList<>();
        for (String x : excludes) {
            String[] c = x.trim().split(":");
            exclusions.add(new Exclusion(c[0], c[1], "*", "*"));
        }
        // Sorted keys give execute a stable order when it resolves and adds the libraries.
        Map<String, String> chosen = new TreeMap<>(pinned);
        // Each round recollects with the previous round's choices as managed versions and stops at
        // the first round whose result equals its input, after at most ten rounds.
        for (int round = 0; round < 10; round++) {
            CollectRequest request = new CollectRequest();
            request.setRepositories(remoteRepos);
            for (String lib : libraries) {
                String[] c = lib.trim().split(":");
                // A top-level library takes the version already chosen for its key, so a raised or
                // pinned version replaces the one listed.
                String v = chosen.getOrDefault(c[0] + ":" + c[1], c[2]);
                request.addDependency(new Dependency(new DefaultArtifact(c[0], c[1], "", "jar", v), "compile", false, exclusions));
            }
            for (Map.Entry<String, String> e : chosen.entrySet()) {
                String[] ga = e.getKey().split(":");
                // Both extensions are managed because management matches on the artifact's
                // extension, and a key may be met as either packaging.
                for (String ext : new String[]{"jar", "aar"}) {
                    request.addManagedDependency(new Dependency(new DefaultArtifact(ga[0], ga[1], "", ext, e.getValue()), "compile"));
                }
            }
            CollectResult result;
            try {
                // A failed collection still carries a partial graph in the exception, so the round
                // goes on with whatever was reached and the failure is only logged at debug level.
                result = repoSystem.collectDependencies(session, request);
            } catch (DependencyCollectionException ex) {
                result = ex.getResult();
                getLog().debug("round " + round + ": " + ex.getMessage());
            }
            Map<String, List<String>> seen = new TreeMap<>();
            // The identity set keeps walk from revisiting a node that several parents share or
            // that a cycle leads back to.
            walk(result.getRoot(), seen, Collections.newSetFromMap(new IdentityHashMap<>()));
            Map<String, String> next = new TreeMap<>();
            // Per key: the pin, else the group's alignment, else the highest plain version seen.
            // Example: seen 1.2.0, 1.10.0 and [1.0,2.0) gives 1.10.0, skipping the range; if the
            // last round chose 1.11.0 that stays, so an unpinned version never falls while its key
            // is still met.
            for (Map.Entry<String, List<String>> e : seen.entrySet()) {
                String ga = e.getKey();
                String v = pinned.get(ga);
                if (v == null) v = aligned(ga.substring(0, ga.indexOf(':')));
                if (v == null) {
                    for (String candidate : e.getValue()) {
                        if (candidate.isEmpty() || candidate.startsWith("[") || candidate.startsWith("(")) continue;
                        if (v == null || scheme.parseVersion(candidate).compareTo(scheme.parseVersion(v)) > 0) v = candidate;
                    }
                    String before = chosen.get(ga);
                    if (v == null || before != null && scheme.parseVersion(before).compareTo(scheme.parseVersion(v)) > 0) v = before;
                }
                // Keys not met this round drop out of next, pinned ones included, which also makes
                // next differ from chosen and forces another round.
                if (v != null) next.put(ga, v);
            }
            if (next.equals(chosen)) {
                getLog().info("Android libraries: " + chosen.size() + " artifacts after " + (round + 1) + " rounds");
                return chosen;
            }
            chosen = next;
        }
        // After ten rounds chosen holds the last round's result, which may still differ from what
        // one more round would give.
        getLog().warn("library versions did not settle; using the last round");
        return chosen;
    }

    /**
     * Returns the version of the first alignment line whose group matches exactly, or null; the
     * lines are split again on every call.
     */
    private String aligned(String group) {
        for (String a : alignments) {
            String[] c = a.trim().split("=");
            if (c[0].equals(group)) return c[1];
        }
        return null;
    }

    /**
     * Gathers every version met per group:artifact, depth first; the root has no dependency, and
     * test or provided nodes are not counted although their children still are.
     */
    private void walk(DependencyNode node, Map<String, List<String>> seen, Set<DependencyNode> visited) {
        if (!visited.add(node)) return;
        if (node.getDependency() != null) {
            Artifact a = node.getDependency().getArtifact();
            String scope = node.getDependency().getScope();
            if (!"test".equals(scope) && !"provided".equals(scope)) {
                seen.computeIfAbsent(a.getGroupId() + ":" + a.getArtifactId(), k -> new ArrayList<>()).add(a.getVersion());
            }
        }
        for (DependencyNode child : node.getChildren()) walk(child, seen, visited);
    }

    /**
     * Tries aar then jar with the build's session, so an artifact published in both packagings is
     * taken as the aar; any resolution error counts as a miss, and null tells execute to skip the
     * key.
     */
    private File resolve(String group, String artifact, String version) {
        for (String ext : new String[]{"aar", "jar"}) {
            try {
                ArtifactRequest request = new ArtifactRequest(new DefaultArtifact(group, artifact, "", ext, version), remoteRepos, null);
                ArtifactResult result = repoSystem.resolveArtifact(repoSession, request);
                return result.getArtifact().getFile();
            } catch (Exception ignored) {
                // try the other packaging
            }
        }
        getLog().warn("no aar or jar for " + group + ":" + artifact + ":" + version + " (pom only)");
        return null;
    }

    /**
     * Adds a plain jar as one artifact; for an aar it records the unpacked folder for aapt and
     * adds classes.jar plus each libs jar, the latter classified by file name so the set keeps
     * them apart from classes.jar.
     */
    private void addLibrary(Set<org.apache.maven.artifact.Artifact> all, String group, String artifact, String version,
                            File file, List<File> aarDirs) throws IOException {
        if (!file.getName().endsWith(".aar")) {
            all.add(artifact(group, artifact, version, null, file));
            return;
        }
        File dir = new File(target, "aar/" + group + "-" + artifact + "-" + version);
        // The manifest marks a finished unpack, so a folder from an earlier build is reused
        // without reading the archive again.
        if (!new File(dir, "AndroidManifest.xml").exists()) unzip(file, dir);
        aarDirs.add(dir);
        File classes = new File(dir, "classes.jar");
        if (classes.exists()) all.add(artifact(group, artifact, version, null, classes));
        // listFiles gives null when the AAR has no libs folder, hence the check below.
        File[] libs = new File(dir, "libs").listFiles((d, n) -> n.endsWith(".jar"));
        if (libs != null) {
            for (File lib : libs) all.add(artifact(group, artifact, version, lib.getName().replace(".jar", ""), lib));
        }
    }

    /**
     * Wraps a file as an already resolved compile-scope jar artifact, so later plugins take it
     * from the resolved set without resolving it; classifier is null for the main jar.
     */
    private org.apache.maven.artifact.Artifact artifact(String group, String id, String version, String classifier, File file) {
        org.apache.maven.artifact.DefaultArtifact a = new org.apache.maven.artifact.DefaultArtifact(
                group, id, version, "compile", "jar", classifier, handlers.getArtifactHandler("jar"));
        a.setFile(file);
        a.setResolved(true);
        return a;
    }

    private static void unzip(File zip, File dir) throws IOException {
        Files.createDirectories(dir.toPath());
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entry names are normalized against dir, and any that land outside it, such as
                // ../x, are skipped.
                Path out = dir.toPath().resolve(e.getName()).normalize();
                if (!out.startsWith(dir.toPath())) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // The copy reads only the current entry, since the zip stream stops at its
                    // end.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Links the files that build-sources.txt takes (globs; "!glob" leaves out) into one source root. */
    private void mirrorSources() throws IOException {
        // Rebuilt from empty on every run, so files dropped from the list also leave the mirrored
        // root.
        Path out = new File(target, "app-src").toPath();
        deleteTree(out);
        Files.createDirectories(out);
        List<PathMatcher> in = new ArrayList<>(), not = new ArrayList<>();
        // Blank lines and lines starting with # are skipped; a leading ! turns the rest of the
        // line into an exclusion glob.
        for (String line : Files.readAllLines(sourceList.toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            boolean exclude = line.startsWith("!");
            PathMatcher m = FileSystems.getDefault().getPathMatcher("glob:" + (exclude ? line.substring(1) : line));
            (exclude ? not : in).add(m);
        }
        Path root = sourceDir.toPath();
        int count = 0;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = root.relativize(p);
                if (in.stream().noneMatch(m -> m.matches(rel)) || not.stream().anyMatch(m -> m.matches(rel))) continue;
                Path link = out.resolve(rel.toString());
                Files.createDirectories(link.getParent());
                // Links point at absolute paths, so edits in sourceDir show through at once, while
                // newly added files need another run to be linked.
                Files.createSymbolicLink(link, p.toAbsolutePath());
                count++;
            }
        }
        getLog().info("Sources in the build: " + count + " files of " + sourceDir);
        // sourceDir is removed in both its absolute and its given form, since the roots list may
        // hold either, so no file is compiled through two roots.
        List<String> roots = project.getCompileSourceRoots();
        roots.remove(sourceDir.getAbsolutePath());
        roots.remove(sourceDir.getPath());
        project.addCompileSourceRoot(out.toString());
        for (File extra : extraSourceRoots) project.addCompileSourceRoot(extra.getAbsolutePath());
        for (File extra : extraTestSourceRoots) project.addTestCompileSourceRoot(extra.getAbsolutePath());
    }

    /**
     * A reverse sort puts a/b/c before a/b before a, so each folder is empty when deleted;
     * Files.walk doesn't follow links, so links are removed but their targets stay.
     */
    private static void deleteTree(Path p) throws IOException {
        // Checks the path itself, so a dangling link at p is still found and removed.
        if (!Files.exists(p, java.nio.file.LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : (Iterable<Path>) s.sorted(Collections.reverseOrder())::iterator) Files.delete(q);
        }
    }

    /**
     * Reads the package attribute from a manifest's raw text.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches a top-level resource folder qualified -v30 to -v39, such as values-v31 or
     * values-night-v33-land, but not values-v21 or values-v3.
     */
    private static final Pattern NEW_QUALIFIER = Pattern.compile(".*-v(3\\d)(-.*)?$");

    /** aapt (Debian's aapt1) makes R for the app and for every library that has resources, and the resource apk. */
    private void runAapt(List<File> aarDirs) throws IOException, InterruptedException, MojoExecutionException {
        // Cleared first so R files of libraries removed since the last run are not compiled again.
        File rDir = new File(target, "generated-sources/r");
        deleteTree(rDir.toPath());
        Files.createDirectories(rDir.toPath());
        // -m with -J writes R.java under the manifest package's folders in rDir, and -F writes the
        // resource apk that writeTestConfig names.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.getPath(), "-I", frameworkRes.getPath(), "-J", rDir.getPath(),
                "-F", new File(target, "resources.ap_").getPath()));
        if (resDir.isDirectory()) cmd.addAll(List.of("-S", resDir.getPath()));
        if (assetsDir.isDirectory()) cmd.addAll(List.of("-A", assetsDir.getPath()));
        Map<String, File> packages = new LinkedHashMap<>();
        for (File dir : aarDirs) {
            File rtxt = new File(dir, "R.txt");
            File res = new File(dir, "res");
            // Only libraries with a non-empty R.txt and a res folder get an R; one whose package
            // equals the app's is skipped so its R can't overwrite the app's own.
            if (!rtxt.exists() || rtxt.length() == 0 || !res.isDirectory()) continue;
            Matcher m = PACKAGE.matcher(Files.readString(new File(dir, "AndroidManifest.xml").toPath()));
            if (!m.find() || m.group(1).equals(packageName)) continue;
            // Libraries sharing a package share one entry, the later R.txt taking it, while both
            // res folders still go to aapt.
            packages.put(m.group(1), rtxt);
            File fixed = new File(target, "lib-res/" + dir.getName());
            // The rewritten copy is cached under lib-res by the AAR folder name and reused while
            // it exists.
            if (!fixed.exists()) copyResources(res.toPath(), fixed.toPath());
            cmd.addAll(List.of("-S", fixed.getPath()));
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor so a full pipe can't stall aapt; error output
        // is merged in so a failure can log all of it.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            getLog().error(String.join(" ", cmd));
            getLog().error(output);
            throw new MojoExecutionException("aapt failed");
        }
        // Must follow a successful run, since it reads the app's R.java that aapt has just
        // written.
        writeLibraryRs(rDir, packages);
        project.addCompileSourceRoot(rDir.getPath());
    }

    private static final Pattern R_CLASS = Pattern.compile("public static final class (\\w+) \\{");
    private static final Pattern R_FIELD = Pattern.compile("public static final int(\\[\\])? (\\w+)\\s*=\\s*([^;]*);");

    /** Each library's R holds the names of its R.txt with the values aapt gave the app. */
    private void writeLibraryRs(File rDir, Map<String, File> packages) throws IOException {
        // Reads the app's R.java from the package path under rDir, the layout that -m produces.
        String app = Files.readString(rDir.toPath().resolve(packageName.replace('.', '/') + "/R.java"));
        Map<String, String> values = new LinkedHashMap<>();
        Matcher c = R_CLASS.matcher(app);
        List<int[]> starts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        while (c.find()) {
            // Each start is the offset just past a class header; that class's body runs to the
            // next header or to the end of the text.
            starts.add(new int[]{c.end()});
            names.add(c.group(1));
        }
        for (int i = 0; i < names.size(); i++) {
            int end = i + 1 < names.size() ? starts.get(i + 1)[0] : app.length();
            // Values are keyed as class/name, such as string/app_name, and array values spread
            // over lines are folded onto one line so they can be pasted as a single initializer.
            Matcher f = R_FIELD.matcher(app.substring(starts.get(i)[0], end));
            while (f.find()) values.put(names.get(i) + "/" + f.group(2), f.group(3).replaceAll("\\s+", " ").trim());
        }
        for (Map.Entry<String, File> e : packages.entrySet()) {
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String line : Files.readAllLines(e.getValue().toPath())) {
                // An R.txt line splits into at most four parts, so int[] styleable Foo { 0x1, 0x2
                // } keeps its braces whole as the value; shorter lines are skipped.
                String[] t = line.trim().split(" ", 4);
                if (t.length < 4) continue;
                // The app's number wins: if R.txt says int string title 0x7f010005 and aapt gave
                // string/title 0x7f0b0002, the library's R gets 0x7f0b0002; names aapt didn't
                // assign keep R.txt's own value.
                String value = values.getOrDefault(t[1] + "/" + t[2], t[3]);
                classes.computeIfAbsent(t[1], k -> new StringBuilder()).append("        public static final ").append(t[0])
                        .append(' ').append(t[2]).append(" = ").append(value).append(";\n");
            }
            // Inner classes come out sorted by name because the map of classes is a TreeMap.
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> k : classes.entrySet()) {
                sb.append("    public static final class ").append(k.getKey()).append(" {\n").append(k.getValue()).append("    }\n");
            }
            Path out = rDir.toPath().resolve(e.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.append("}\n").toString());
        }
    }

    private static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    /** Copies library resources in a form aapt1 and API 29's framework-res take (macros expanded, newer attributes dropped). */
    private static void copyResources(Path from, Path to) throws IOException {
        // Texts are held until every file has been read because a macro may be defined in one file
        // and used in another.
        Map<Path, String> texts = new LinkedHashMap<>();
        Map<String, String> macros = new LinkedHashMap<>();
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path rel = from.relativize(p);
                // The whole file is skipped when its top-level folder carries a -v30 to -v39
                // qualifier.
                if (NEW_QUALIFIER.matcher(rel.getName(0).toString()).matches()) continue;
                Path out = to.resolve(rel.toString());
                Files.createDirectories(out.getParent());
                if (!p.toString().endsWith(".xml")) {
                    Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                String text = Files.readString(p, StandardCharsets.UTF_8);
                // Macro definitions are collected from each file and stripped from the text that
                // will be written.
                Matcher m = MACRO.matcher(text);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                texts.put(out, m.replaceAll(""));
            }
        }
        for (Map.Entry<Path, String> e : texts.entrySet()) {
            String text = e.getValue();
            // Up to five passes let a macro whose value names another macro expand fully; a use is
            // replaced only where it ends an element's text or an attribute value, so @macro/a
            // leaves @macro/ab alone.
            for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
                for (Map.Entry<String, String> macro : macros.entrySet()) {
                    text = text.replace("@macro/" + macro.getKey() + "<", macro.getValue() + "<")
                            .replace("@macro/" + macro.getKey() + "\"", macro.getValue() + "\"");
                }
            }
            // Outside values folders, @id/ references become @+id/ so aapt creates an id that the
            // library only referenced.
            if (!e.getKey().getParent().getFileName().toString().startsWith("values")) text = text.replace("=\"@id/", "=\"@+id/");
            // Rewrites into forms aapt1 reads: id elements become id items, a percent dimen such
            // as 50% becomes a fraction item, redeclared android: attrs lose their format, and
            // every lStar attribute, item and attr declaration is removed.
            text = text.replaceAll("<id name=", "<item type=\"id\" name=")
                    .replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>")
                    .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                    .replaceAll("\\s+android:lStar=\"[^\"]*\"", "")
                    .replaceAll("<item name=\"android:lStar\">[^<]*</item>", "")
                    .replaceAll("<attr name=\"android:lStar\"[^>]*/>", "");
            Files.writeString(e.getKey(), text, StandardCharsets.UTF_8);
        }
    }

    /**
     * A field line such as String GREETING "hi there" splits into type, name and the rest, giving
     * public static final String GREETING = "hi there"; the value is pasted as Java source, so
     * strings keep their quotes, and the file is rewritten on every run.
     */
    private void writeBuildConfig() throws IOException {
        File dir = new File(target, "generated-sources/buildconfig");
        Path file = dir.toPath().resolve(packageName.replace('.', '/') + "/BuildConfig.java");
        Files.createDirectories(file.getParent());
        StringBuilder sb = new StringBuilder("package " + packageName + ";\n\n/** Generated by the build. */\npublic final class BuildConfig {\n");
        for (String f : buildConfigFields) {
            String[] c = f.trim().split("\\s+", 3);
            sb.append("    public static final ").append(c[0]).append(' ').append(c[1]).append(" = ").append(c[2]).append(";\n");
        }
        Files.writeString(file, sb.append("}\n").toString());
        project.addCompileSourceRoot(dir.getPath());
    }

    /** Tells Robolectric where the manifest, resources and assets are. */
    private void writeTestConfig() throws IOException {
        // When the app has no assets folder, an empty one under target is made so the path written
        // below exists.
        File assets = assetsDir.isDirectory() ? assetsDir : new File(target, "assets");
        Files.createDirectories(assets.toPath());
        // The merged entries name the app's own manifest and res folder; library resources reach
        // the tests only through the resources.ap_ that aapt compiled.
        String text = "android_merged_manifest=" + manifest.getAbsolutePath() + "\n"
                + "android_merged_resources=" + resDir.getAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.getAbsolutePath() + "\n"
                + "android_resource_apk=" + new File(target, "resources.ap_").getAbsolutePath() + "\n"
                + "android_custom_package=" + packageName + "\n";
        // Written into test-classes so it sits on the test class path at com/android/tools, where
        // Robolectric looks for it.
        Path out = new File(target, "test-classes/com/android/tools/test_config.properties").toPath();
        Files.createDirectories(out.getParent());
        Files.writeString(out, text);
    }
}
