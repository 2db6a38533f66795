// The start: Robolectric is this app's host here. Starts the stand-in servers, has Robolectric create the
// application and the manifest's launcher activity, runs the main looper as the system would, follows each
// started activity, and for each screen prints its texts and writes target/screen-N-<Activity>.png; last, the
// ad server stand-in's log and the app's ADT log lines.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The servers are up before Robolectric creates the application, whose ad init asks one of them. */
    @BeforeClass
    public static void servers() throws Exception {
        catalog.CatalogServer.start(18080);
        adserver.AdServer.start(18081);
    }

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; intent != null; screen++) {
            // Unlike Android, the activity before is never paused or stopped, the intent's flags
            // are not acted on and no result is ever delivered back.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = null;
            // Runs the looper in 100 ms steps of real time, for timers and network answers, until an activity is
            // started or 4 s pass.
            for (int i = 0; i < 40 && intent == null; i++) {
                // Unlike a device, whose main looper keeps running, a screen gets at most 4 s
                // here, so work due later never runs.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            View window = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collect(window, texts);
            System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName()
                    + (activity.isFinishing() ? " (finished)" : "") + "\n" + texts);
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        for (String line : new ArrayList<>(adserver.AdServer.log)) System.out.println("adserver log: " + line);
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("ADT")) System.out.println("log ADT: " + log.msg);
    }

    /** Every shown text under the view, one line each, in layout order. */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
