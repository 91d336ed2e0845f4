/*
 * Draws what the app shows at start: the activity's decor view first, then, if a dialog is
 * showing, a dimmed layer with the dialog centred over it, all into one ARGB bitmap written out as
 * a PNG. The visible texts are printed as the drawing goes, screen first and dialog second. The
 * qualifiers fix a 360 by 640 dp xhdpi screen, which at xhdpi's factor of 2 is 720 by 1280 pixels.
 */
package jp.gr.java_conf.s_jachi.pmanager;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.backup.AesCipher;
import app.backup.BackupManager;
import app.backup.ItemData;
import app.backup.NodeType;
import app.backup.TreeStore;

/**
 * The start command (README, "Start"): Robolectric plays the device. It creates App from the
 * manifest, registers the key-store stand-in and starts the manifest's startup provider (the
 * device's part), starts MainActivity as the launcher would,
 * saves a PNG of the screen and prints the texts on it. Nothing else is done for the app.
 *
 * -Dstart.password=PW  first leaves a data file saved with master password PW (as an earlier
 *                      session of the app would have), so the password dialog shows.
 * -Dstart.png=FILE     where the PNG goes (default target/start-screen.png).
 *
 * Run: mvn -B test -Dtest=MainStart [-Dstart.password=secret]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainStart {

    @Test
    public void start() throws IOException {
        app.keystore.AndroidKeyStoreProvider.install();
        Robolectric.setupContentProvider(InitializationProvider.class,
                "jp.gr.java_conf.s_jachi.pmanager.androidx-startup");
        // An empty or absent property skips leaveDataFile, so the start shows the opening screen
        // rather than the password dialog.
        String password = System.getProperty("start.password", "");
        if (!password.isEmpty()) {
            leaveDataFile(password);
        }

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idles so posted work, such as showing the password dialog, runs before anything is
        // drawn.
        ShadowLooper.idleMainLooper();
        MainActivity activity = controller.get();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        printTexts(screen);

        // A dialog draws in its own window, not in the activity's decor view, so it is found
        // through ShadowDialog and painted separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // A dialog window that was never laid out has width 0, so it is measured at most nine
            // tenths of the screen width and the full height; a 720 px screen gives at most 648
            // px. It is then laid out at its measured size.
            if (window.getWidth() == 0) {
                window.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            }
            // Black at alpha 0x99 dims the screen, and it is painted before the dialog so it does
            // not cover it.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.save();
            // Centres the dialog by offsetting it half the size difference on each axis; save()
            // and restore() undo that shift afterwards.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            System.out.println("== dialog");
            printTexts(window);
        }

        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        // Creates missing parent directories; a relative path such as the default resolves against
        // the working directory.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    /**
     * Does the same as MainActivityTest.leaveDataFile: a 128-bit key unless the password is longer
     * than 16 characters, and a tree with only a root folder.
     */
    private static void leaveDataFile(String password) {
        AesCipher cipher = new AesCipher();
        cipher.deriveKey(password.length() > 16 ? 256 : 128, password);
        ItemData root = new ItemData(0, "root", "", null, NodeType.Folder, null);
        TreeStore tree = new TreeStore(root, RuntimeEnvironment.getApplication());
        new BackupManager(RuntimeEnvironment.getApplication()).saveBackup(cipher, tree);
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped with its whole subtree; isShown() is false when the
        // view or any ancestor is not visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Disabled text views are marked "(off)", and empty texts are not printed at all.
                System.out.println((view.isEnabled() ? "  " : "  (off) ") + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Walks the children depth-first in child order, so texts print in the order of
                // the view tree.
                printTexts(group.getChildAt(i));
            }
        }
    }
}
