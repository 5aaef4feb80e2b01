/*
 * Launches the app under Robolectric against a stub API server and reports what ends up on screen.
 * The class hooks start the server and publish its address in system properties before start()
 * runs, then stop it afterwards. start() resolves the activity from the manifest, creates the
 * content providers first, builds the activity, and then advances the main looper for a fixed
 * wall-clock time. After that it walks the view tree, and any Compose semantics trees inside it,
 * for visible texts, then draws the decor view to a PNG.
 */
package com.velvetia.start;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.velvetia.stub.StubApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric as Android would, with the stub API server behind it.
 * The manifest's Application starts first; then the launcher activity, or the activity that the
 * manifest's intent filters give an optional deep link (system property start.link), or the manifest
 * activity named by its class (start.activity, e.g. .activity.LoginActivity). It lets the
 * app run for start.seconds, prints the texts on the screen and writes target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {
    /**
     * Static because the JUnit class hooks that create and stop it are static; it lives for the
     * whole test class.
     */
    private static StubApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubApiServer().start(Integer.getInteger("stub.port", 0));
        System.setProperty("velvetia.api.url", server.url());
        System.setProperty("analytics.auth.url", server.url() + "/api/");
        System.setProperty("analytics.geo.url", server.url() + "/geoip/");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; Robolectric)");
    }

    @AfterClass
    public static void stopServer() {
        // Runs after the class's tests whether start() passed or threw.
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // An uncaught exception is printed; Crashlytics' own handler would end the JVM at once.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("Uncaught in " + t); e.printStackTrace(System.out); });
        // An empty string means the property is unset, which selects the launcher intent below.
        String link = System.getProperty("start.link", "");
        String named = System.getProperty("start.activity", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Restricts resolution to this app's own manifest entries.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // An activity named by its class (as Android starts a component): the manifest's entry of that name.
        if (!named.isEmpty()) intent = new Intent().setClassName(intent.getPackage(), named.startsWith(".") ? intent.getPackage() + named : named);
        // When several activities match, the first one returned is used.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) throw new IllegalStateException("no activity in the manifest takes " + intent);
        // asSubclass throws ClassCastException if the manifest entry is not an Activity.
        Class<? extends Activity> activity = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        System.out.println("Starting " + activity.getName() + (link.isEmpty() ? "" : " for " + link));
        // Providers must exist before the activity's onCreate, matching process start order on a
        // device.
        startProviders();
        Activity running = Robolectric.buildActivity(activity, intent).setup().get();

        // The deadline is measured in real time, 8 seconds unless start.seconds is set.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
        while (System.currentTimeMillis() < end) {
            // Each pass moves Robolectric's looper clock 100 ms and runs what falls due, while the
            // sleep gives other threads real time. Emulated time can therefore run ahead: passes
            // of about 25 ms real would cover roughly 32 s of emulated time in 8 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = running.getWindow().getDecorView();
        System.out.println("Screen texts:");
        for (String text : screenTexts(root)) System.out.println("  " + text);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Creates the manifest's content providers, as Android does when the process starts (Robolectric waits for a first query). */
    public static void startProviders() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // providers is null when the manifest declares none, hence the null check below.
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) for (ProviderInfo provider : providers) {
            // Acquiring a client by authority is what makes the provider get created; a null
            // client means nothing answered that authority, and it is skipped.
            ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
            if (client != null) client.close();
        }
    }

    /** The texts on the screen under root: Compose semantics texts and non-empty TextViews, in layout order. */
    public static List<String> screenTexts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // A hidden or gone view is dropped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // A Compose host contributes its semantics texts, and its child views are still walked
        // below.
        if (view instanceof ViewRootForTest) {
            collectTexts(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    private static void collectTexts(SemanticsNode node, List<String> out) {
        // The unmerged tree keeps each node's own texts separate. A node without a Text property
        // yields null, and one with several strings adds each in order before its children's
        // texts.
        List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (texts != null) for (AnnotatedString text : texts) out.add(text.getText());
        for (SemanticsNode child : node.getChildren()) collectTexts(child, out);
    }
}
