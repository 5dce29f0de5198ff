/*
 * Drives identification through MainActivity under Robolectric against the BackendRule backend. It
 * plays the camera and gallery by answering the app's started-for-result intents with prepared
 * images, then checks both the screens shown and what the backend's account map stored. Each test
 * first sets account fields such as registered, fund, signature or retake, which choose the path
 * the gate takes, then signs in with startLoggedIn and opens the gate from Home's portfolio tab.
 * settleTasks waits for AsyncTask's pool to drain and runs the main looper so answers land before
 * a test moves on or ends, and idle advances the looper clock for polling screens. The last tests
 * call backend tasks directly to check its upload and gate rules.
 */
package com.fenrevik.app.identification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.Start;
import com.fenrevik.app.activities.MainActivity;
import com.fenrevik.app.api.BackendRule;
import com.fenrevik.app.api.registration.PostIdentTask;
import com.fenrevik.app.api.user.UserUploadTask;
import com.fenrevik.app.fragments.RetakeFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.identification.Identification;
import com.fenrevik.app.fragments.identification.IdentificationErrorFragment;
import com.fenrevik.app.fragments.identification.IdentificationOnlineDocumentFragment;
import com.fenrevik.app.fragments.identification.IdentificationOnlineFragment;
import com.fenrevik.app.fragments.identification.IdentificationPostFragment;
import com.fenrevik.app.fragments.identification.IdentificationQDSFragment;
import com.fenrevik.app.fragments.identification.IdentificationSuccessFragment;
import com.fenrevik.app.fragments.identification.IdentificationSwitchFragment;
import com.fenrevik.app.fragments.identification.PostBarcodeFragment;
import com.fenrevik.app.fragments.identification.PostOutletsFragment;
import com.fenrevik.app.fragments.identification.PostSuccessFragment;
import com.fenrevik.app.fragments.registration.Registration1Fragment;
import com.fenrevik.app.models.ResponseStatus;
import com.fenrevik.app.models.UserStatus;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.ThreadPoolExecutor;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import io.sentry.Sentry;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Identification: the gate, document uploads, retake, post office and video ident, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class IdentificationTest {

    /**
     * Gives each test a fresh backend whose account map the tests edit directly.
     */
    @Rule
    public final BackendRule server = new BackendRule();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Map<String, Object> account;
    /**
     * Counts gallery picks so each pick gets its own content URI.
     */
    private int picks;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots statically; each test's app has a fresh external files folder
        final Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it; clearing it makes FileProvider rebuild its
        // roots for this test's files folder.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        account = server.backend.account("anna.berger@example.com");
        // Each test starts from a registered account unless it changes that.
        account.put("registered", true);
    }

    @After
    public void tearDown() {
        settleTasks(); // the last screen's tasks report while it is shown, not into the next test
        if (controller != null) controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    // ---- helpers ----

    private void startLoggedIn() {
        new Settings().putToken((String) account.get("token"));
        // setup() runs create, start and resume, so the first screen and its requests begin here.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits for both Home and a sticky UserStatus, the status the gate checks against.
        assertTrue(Start.settle(() -> top() instanceof HomeFragment && EventBus.getDefault().getStickyEvent(UserStatus.class) != null, 5000));
        settleTasks(); // MainActivity's second status answer leads Home too: let it come first
    }

    private void settleTasks() {
        // AsyncTask's shared pool is cast to ThreadPoolExecutor to read how many tasks are still
        // running.
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Start.settle(() -> tasks.getActiveCount() == 0, 5000);
        // Results of finished tasks are posted to the main looper and delivered only once it is
        // idled.
        ShadowLooper.idleMainLooper();
    }

    private Fragment top() {
        return Start.top(activity);
    }

    private void await(Class<?> screen) {
        // The failure message names the expected screen and what was on top instead.
        assertTrue("shows " + screen.getSimpleName() + ", not " + top(), Start.settle(() -> screen.isInstance(top()), 5000));
    }

    private View find(int id) {
        // Looks in the top fragment's view only, so ids in the activity's other views are not
        // found.
        return top().requireView().findViewById(id);
    }

    private void click(int id) {
        find(id).performClick();
    }

    /** Home's portfolio tab: for a registered user who is not identified it runs MainActivity.runIfIdentified. */
    private void openGate() {
        ((TabLayout) find(R.id.bottom_bar_tabs)).getTabAt(0).view.performClick();
    }

    private boolean shows(String text) {
        return Start.texts(top().requireView()).contains(text);
    }

    /**
     * A solid blue JPEG of the given size, giving the upload flows real image bytes with known
     * dimensions.
     */
    private static byte[] jpeg(int width, int height) throws Exception {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The activity started for result with this action (skipping others, such as the camera permission request), or null. */
    private Intent started(String action) {
        ShadowActivity.IntentForResult next;
        do {
            // Each call takes the next recorded intent off the queue, so the skipped ones are
            // consumed too.
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && !action.equals(next.intent.getAction()));
        // null when no intent with the action was started.
        return next == null ? null : next.intent;
    }

    /** Plays the camera: writes the photo, with its EXIF orientation, to the file the app asked for. */
    private void takePhoto(byte[] photo, int orientation) throws Exception {
        click(R.id.capture_image_btn);
        // The capture intent carries the output URI, whose last segment names the file in the
        // app's Pictures folder.
        final Intent intent = started(MediaStore.ACTION_IMAGE_CAPTURE);
        final Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(file.toPath(), photo);
        // UNDEFINED writes no orientation tag and leaves the bytes as given, which the non-image
        // file needs.
        if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
            final ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            exif.saveAttributes();
        }
        // The result is OK with no data, since a camera writes to the given file rather than
        // returning it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
    }

    /** Plays the gallery: hands back a content URI that opens to the given bytes. */
    private void pickImage(byte[] bytes) {
        click(R.id.pick_image_btn);
        final Intent intent = started(Intent.ACTION_PICK);
        // A new URI for each pick, since a registered ByteArrayInputStream can be read through
        // only once.
        final Uri uri = Uri.parse("content://media/external/images/media/" + ++picks);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The shown dialog with this text (Home's own dialogs may come and go beside it). */
    private static Dialog dialogShowing(String text) {
        final Dialog[] found = new Dialog[1];
        // Searches all shown dialogs, not just the latest, and fails with the text as its message
        // when none appears within 5 s.
        assertTrue(text, Start.settle(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && Start.texts(d.getWindow().getDecorView()).contains(text)).findFirst().orElse(null)) != null, 5000));
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private Map<Integer, byte[]> documents() {
        // Keyed by the upload type's ordinal; null until an upload is accepted.
        return (Map<Integer, byte[]>) account.get("documents");
    }

    private BufferedImage stored(UserUploadTask.UploadType type) throws Exception {
        // ImageIO.read returns null for bytes it cannot decode, so a non-null result shows the
        // stored upload is an image.
        return ImageIO.read(new ByteArrayInputStream(documents().get(type.ordinal())));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, which fires delayed posts such as a screen's polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // ---- jobs ----

    @Test
    public void gateOpensSwitchThenOnlineIdentification() {
        // fund 1 makes the gate show the switch screen, whose next leads to online identification.
        account.put("fund", 1);
        startLoggedIn();
        openGate();
        await(IdentificationSwitchFragment.class);
        click(R.id.next);
        await(IdentificationOnlineFragment.class);
        assertTrue(shows("Online-Identifizierung: Du brauchst deinen Ausweis oder Reisepass."));
    }

    @Test
    public void signatureDocumentIdCardIsRotatedScaledAndUploaded() throws Exception {
        // A signature account gets the QDS document choice instead of the switch screen.
        account.put("signature", true);
        startLoggedIn();
        openGate();
        await(IdentificationQDSFragment.class);

        click(R.id.next);
        // Waits 200 ms so that any navigation wrongly started by next would have time to show.
        Start.settle(() -> false, 200);
        assertTrue("no choice: next does nothing", top() instanceof IdentificationQDSFragment);

        // Choosing the ID card lets next lead to the front-side step.
        click(R.id.option_id_card);
        click(R.id.next);
        await(Identification.QdsIdCardFrontFragment.class);
        assertTrue(shows("Ausweis Vorderseite"));
        // A 2400x1600 photo tagged ROTATE_90 is turned to 1600x2400, then its longer side is
        // scaled to 2000. The float factor for 2000/2400 makes 2400 times it fall just below 2000,
        // so the height truncates to 1999 while 1600 gives 1333.
        takePhoto(jpeg(2400, 1600), ExifInterface.ORIENTATION_ROTATE_90);
        await(Identification.QdsIdCardBackFragment.class);
        // The back side comes from the gallery, so one flow covers both input paths.
        pickImage(jpeg(640, 400));
        await(IdentificationSuccessFragment.class);
        assertTrue(Start.settle(() -> shows("Identifizierung erfolgreich"), 2000));

        final BufferedImage front = stored(UserUploadTask.UploadType.ID_CARD_FRONT);
        assertEquals("rotated to portrait, longer side scaled to 2000 (float factor)", 1999, front.getHeight());
        assertEquals(1333, front.getWidth());
        assertNotNull(stored(UserUploadTask.UploadType.ID_CARD_BACK));
        // Completing the QDS path leaves the activity flagged as a QDS registration.
        assertTrue(activity.isQdsRegistration);
    }

    @Test
    public void onlinePassportSelfiesAndBankCardThenSuccess() throws Exception {
        startLoggedIn();
        openGate();
        await(IdentificationSwitchFragment.class);
        click(R.id.next);
        await(IdentificationOnlineFragment.class);
        click(R.id.next);
        await(IdentificationOnlineDocumentFragment.class);
        click(R.id.next);
        await(Identification.OnlinePassportFragment.class);
        // Reaching the passport step has saved document type 0 in the registration record under
        // key 22.
        assertEquals(0, ((JSONObject) account.get("registration")).getJSONObject("22").getInt("document_type"));

        // the camera leaves a file that is no image: the decoder refuses it as Android's does
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // With invalid data refused, the non-image file fails to decode and the app shows the
        // photo error dialog.
        takePhoto("kein Bild".getBytes(), ExifInterface.ORIENTATION_UNDEFINED);
        final Dialog error = dialogShowing(activity.getString(R.string.ImageUpload_TakePhotoError));
        error.dismiss();
        assertTrue(top() instanceof Identification.OnlinePassportFragment);
        // Nothing was uploaded, and the screen stays on the passport step.
        assertNull(account.get("documents"));
        // Restored so the static setting does not carry into the later steps.
        ShadowBitmapFactory.setAllowInvalidImageData(true);

        final Class<?>[] steps = {Identification.OnlineSelfieWithPassportFragment.class, Identification.OnlineSelfieFragment.class,
                Identification.OnlineBankCardFrontFragment.class, Identification.OnlineBankCardBackFragment.class,
                IdentificationSuccessFragment.class};
        // Each gallery pick uploads the current step's image and must lead to the next step in
        // order, ending on success.
        for (Class<?> next : steps) {
            pickImage(jpeg(320, 200));
            await(next);
        }
        // The five picks stored one document each: passport, selfie with passport, selfie and both
        // sides of the bank card.
        assertEquals(5, documents().size());
        for (UserUploadTask.UploadType type : new UserUploadTask.UploadType[]{UserUploadTask.UploadType.PASSPORT,
                UserUploadTask.UploadType.DOCUMENT_SELFIE, UserUploadTask.UploadType.SELFIE,
                UserUploadTask.UploadType.BANK_CARD_FRONT, UserUploadTask.UploadType.BANK_CARD_BACK}) {
            assertNotNull(stored(type));
        }
    }

    @Test
    public void retakeAsksForThePassportAgainAndTheUploadClearsIt() throws Exception {
        // A pending passport retake makes the gate open the retake screen, whose main button leads
        // to the passport upload.
        account.put("retake", UserStatus.RETAKE_PASSPORT);
        startLoggedIn();
        openGate();
        await(RetakeFragment.class);
        click(R.id.MainButton);
        await(Identification.QdsPassportFragment.class);
        pickImage(jpeg(400, 300));
        await(IdentificationSuccessFragment.class);

        // The passport upload clears retake on the backend, and Settings follows once the new
        // status arrives.
        assertEquals(0, account.get("retake"));
        assertNotNull(stored(UserUploadTask.UploadType.PASSPORT));
        assertTrue(Start.settle(() -> new Settings().getRetake() == 0, 5000));
    }

    @Test
    public void postOfficeBarcodeShowsTheAccountsCode() throws Exception {
        startLoggedIn();
        openGate();
        await(IdentificationSwitchFragment.class);
        // Back on the switch screen leads to the post office path.
        click(R.id.back);
        await(IdentificationPostFragment.class);
        final String barcode = (String) account.get("barcode");
        // The backend issued a 16-character barcode, and no document is on file for the post path.
        assertEquals(16, barcode.length());
        assertFalse(((JSONObject) account.get("registration")).getJSONObject("22").getBoolean("has_document"));

        // at once, before the post screen's first refresh: the gate's status carried the barcode
        click(R.id.PostBarcodeButton);
        await(PostBarcodeFragment.class);
        assertEquals(barcode, ((TextView) find(R.id.BarcodeNumber)).getText().toString());
        final Bitmap image = ((BitmapDrawable) ((ImageView) find(R.id.BarcodeImage)).getDrawable()).getBitmap();
        final int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // The shown bitmap's pixels are decoded with ZXing, so the check covers the drawn barcode
        // and not only its text.
        final Result read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))));
        assertEquals(BarcodeFormat.CODE_128, read.getBarcodeFormat());
        assertEquals(barcode, read.getText());

        // leaving the post screen ends its polling; no refresh runs without its view
        activity.onBackPressed();
        await(IdentificationPostFragment.class);
        activity.onBackPressed();
        assertTrue(Start.settle(() -> !(top() instanceof IdentificationPostFragment), 3000));
        // Advancing the clock 3.5 s runs any pending refresh after the screen is gone, and 300 ms
        // more lets its results land.
        idle(3500);
        Start.settle(() -> false, 300);
    }

    @Test
    public void postOutletsFilterByPostalCodeOpenTheMapAndLeadBackToThePostScreen() {
        startLoggedIn();
        // Opens the post screen directly by posting it on EventBus, without the gate.
        EventBus.getDefault().post(new IdentificationPostFragment());
        await(IdentificationPostFragment.class);
        click(R.id.PostOutletsButton);
        await(PostOutletsFragment.class);

        final EditText zip = (EditText) find(R.id.Zipcode);
        final ViewGroup list = (ViewGroup) find(R.id.list_post_outlets);
        // The text is set again on each poll, since the outlet list may still be loading when it
        // is first entered; postal code 80 matches two outlets.
        assertTrue(Start.settle(() -> {
            zip.setText("80");
            return list.getChildCount() == 2;
        }, 5000));
        assertEquals("Neutorgasse 46", ((TextView) list.getChildAt(0).findViewById(R.id.Address)).getText().toString());
        assertEquals("8010 Graz, Steiermark", ((TextView) list.getChildAt(0).findViewById(R.id.Place)).getText().toString());

        zip.setText("99");
        assertEquals("no outlet with that postal code", 0, list.getChildCount());

        zip.setText("1010");
        assertEquals("the first three digits select", 1, list.getChildCount());
        list.getChildAt(0).performClick();
        // Tapping an outlet starts a view intent with a geo URI of its coordinates, aimed at a
        // maps app package.
        final Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:48.210700,16.377900", map.getData().toString());
        assertEquals("com.google.android.apps.maps", map.getPackage());

        // back leads to the post screen, whose polling goes on until the account is identified
        activity.onBackPressed();
        await(IdentificationPostFragment.class);
        // Requests are counted before idling 3 s, so a later rise shows the screen polled again.
        final int requests = server.backend.requestCount();
        idle(3000);
        assertTrue(Start.settle(() -> server.backend.requestCount() > requests, 5000));
        Start.settle(() -> false, 300);
        assertTrue("not identified yet: the post screen stays", top() instanceof IdentificationPostFragment);

        account.put("identified", true);
        // Each poll advances the looper 1 s so the next status poll runs and can see the
        // identified account.
        assertTrue(Start.settle(() -> {
            idle(1000);
            return top() instanceof PostSuccessFragment;
        }, 10000));
        // The identified state is saved to Settings, and the success screen's main button returns
        // Home.
        assertTrue(new Settings().isIdentified());
        click(R.id.MainButton);
        await(HomeFragment.class);
    }

    @Test
    public void videoIdentErrorThenSuccessThenPending() {
        // fund 2 sends the gate to video ident, which starts the SDK's activity with the account's
        // ident token.
        account.put("fund", 2);
        startLoggedIn();
        openGate();
        Intent sdk = awaitSdk();
        assertEquals(account.get("ident_token"), sdk.getStringExtra("transactionToken"));
        // Starting video ident also sets Sentry's environment to the app id and leaves a
        // breadcrumb.
        assertEquals("com.fenrevik.app", Sentry.getStoredClient().getEnvironment());
        assertTrue(Sentry.getContext().getBreadcrumbs().stream().anyMatch(b -> "LIVE".equals(b.getMessage())));

        // Result code 1 leads to the error screen; below, code 2 leads to success.
        shadowOf(activity).receiveResult(sdk, 1, null);
        // 300 ms of looper time lets the result's handling run.
        idle(300);
        await(IdentificationErrorFragment.class);
        assertTrue(shows("Zur Startseite"));
        click(R.id.next);
        await(HomeFragment.class);
        // The failed ident left the backend account unidentified.
        assertFalse(Boolean.TRUE.equals(account.get("identified")));

        openGate();
        sdk = awaitSdk();
        shadowOf(activity).receiveResult(sdk, 2, null);
        idle(300);
        await(IdentificationSuccessFragment.class);
        assertTrue(new Settings().isRecentlyIdentified());

        click(R.id.next);
        await(HomeFragment.class);
        openGate();
        // After success, opening the gate again only shows the pending-check dialog.
        dialogShowing("Deine Identifizierung wird geprüft.");
    }

    private Intent awaitSdk() {
        final Intent[] sdk = new Intent[1];
        // Polls for a started intent with the SDK's ident action, consuming others on the way.
        assertTrue(Start.settle(() -> (sdk[0] = started("de.valvidex.sdk.IDENT")) != null, 5000));
        return sdk[0];
    }

    // ---- rules ----

    @Test
    public void gateSendsUnregisteredToRegistrationAndRunsTheActionOnceIdentified() {
        account.put("registered", false);
        startLoggedIn();
        // An unregistered account is sent to registration even though no action is given.
        activity.runIfIdentified(null);
        await(Registration1Fragment.class);

        account.put("registered", true);
        account.put("identified", true);
        // Back on Home, pausing and resuming the activity lets it load the new status, which
        // Settings then records as identified.
        EventBus.getDefault().post(new HomeFragment());
        controller.pause().resume();
        assertTrue(Start.settle(() -> new Settings().isIdentified(), 5000));
        final int requests = server.backend.requestCount();
        final AtomicBoolean ran = new AtomicBoolean();
        activity.runIfIdentified(() -> ran.set(true));
        // Once Settings says identified, the action runs at once, and the unchanged request count
        // shows no status request was sent.
        assertTrue("runs at once, without a status request", ran.get());
        assertEquals(requests, server.backend.requestCount());
    }

    @Test
    public void backendRefusesNonImagesAndUnknownTypesAndKeepsRetakeForOtherDocuments() throws Exception {
        // The tasks run directly with only the token set, no activity.
        new Settings().putToken((String) account.get("token"));
        account.put("retake", UserStatus.RETAKE_ID);
        final byte[] image = jpeg(100, 80);

        // Bytes that are not a decodable image are refused with a message, and the NONE type is
        // refused too; neither is stored.
        ResponseStatus status = BackendRule.await(done -> new UserUploadTask("GIF89a kein Bild".getBytes(), UserUploadTask.UploadType.PASSPORT, done::accept).execute());
        assertFalse(status.getStatus());
        assertEquals("Das hochgeladene Foto ist kein Bild. Bitte versuche es erneut.", status.getMessage());
        status = BackendRule.await(done -> new UserUploadTask(image, UserUploadTask.UploadType.NONE, done::accept).execute());
        assertFalse(status.getStatus());
        assertNull(account.get("documents"));

        // The front side alone keeps the ID retake; the back side completes the card and clears
        // retake to 0.
        BackendRule.await(done -> new UserUploadTask(image, UserUploadTask.UploadType.ID_CARD_FRONT, done::accept).execute());
        assertEquals("the back side completes the ID card", UserStatus.RETAKE_ID, account.get("retake"));
        status = BackendRule.await(done -> new UserUploadTask(image, UserUploadTask.UploadType.ID_CARD_BACK, done::accept).execute());
        assertTrue(status.getStatus());
        assertEquals(0, account.get("retake"));

        account.put("identified", true);
        // PostIdentTask hands back no URL once the account is identified.
        assertNull("no ident URL for an identified account", BackendRule.<String>await(done -> new PostIdentTask(done::accept).execute()));
    }
}
