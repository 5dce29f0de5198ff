/*
 * Shows a fingerprint prompt and, when a finger is recognised, dismisses itself and posts a new
 * DepotsFragment on the event bus. onCreate generates an AES key in the Android keystore that
 * requires user authentication, and wraps an encrypt-mode cipher over that key in a CryptoObject.
 * onResume starts a scan with that object, and onPause cancels it through the shared
 * CancellationSignal. The selfCanceled flag links stopListening to the error callback, so a cancel
 * issued by the fragment itself does not close the dialog. If setup fails, or the device has no
 * usable sensor or enrolled finger, a toast is shown and the dialog dismisses itself.
 */
package com.fenrevik.app.fragments;

import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.DialogFragment;

import com.fenrevik.app.R;
import com.fenrevik.app.fragments.portfolio.DepotsFragment;
import com.fenrevik.app.utils.Di;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class FingerprintDialogFragment extends DialogFragment {

    /**
     * Keystore alias under which createKey stores the key and from which onCreate reads it back
     * for the cipher.
     */
    private static final String DUMMY_KEY = "dummy_key";

    /**
     * Set by stopListening so that the error callback caused by our own cancel shows no error
     * toast and leaves the dialog open.
     */
    private boolean selfCanceled = false;
    /**
     * Non-null only while a scan is running; stopListening checks it to tell whether there is
     * anything to cancel.
     */
    private CancellationSignal signal = null;
    private CryptoObject cryptoObject;

    @Inject
    private EventBus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Di.inject(this);

        selfCanceled = false;

        try {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");

            // createKey also loads the keystore, and that load has to happen before getKey is
            // called on the store below.
            createKey(store);

            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" +
                    KeyProperties.BLOCK_MODE_CBC + "/" +
                    KeyProperties.ENCRYPTION_PADDING_PKCS7 );
            
            // The key requires user authentication, so this cipher can only be used once a
            // fingerprint scan bound to it succeeds; that is what ties the scan to the keystore
            // key.
            cipher.init( Cipher.ENCRYPT_MODE, store.getKey(DUMMY_KEY, null) );
            cryptoObject = new CryptoObject(cipher);

        } catch (KeyStoreException | NoSuchPaddingException | NoSuchAlgorithmException |
                CertificateException | InvalidKeyException | InvalidAlgorithmParameterException |
                UnrecoverableKeyException | IOException | NoSuchProviderException e) {

            Toast.makeText(getContext(), R.string.Fingerprint_NotAvailable, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            // cryptoObject stays null here, so startListening would also refuse to scan if the
            // dialog were still resumed.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fingerprint_dialog, container, false);

        final Button btn = v.findViewById(R.id.CancelButton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps dismiss from running on a dialog that is no longer attached to its
                // activity.
                if(isAdded())
                    dismiss();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        startListening();
    }

    @Override
    public void onPause() {
        // Cancelling before super.onPause stops the sensor while the dialog is hidden; onResume
        // starts a fresh scan.
        stopListening();
        super.onPause();
    }

    private void startListening()
    {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(getContext());

        // Any one of these conditions makes a scan impossible, for example a phone with a sensor
        // but no enrolled finger, or a cipher that failed to initialise in onCreate.
        if (!fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints() ||
                cryptoObject == null) {
            Toast.makeText(getContext(), R.string.Fingerprint_NotAvailable, Toast.LENGTH_LONG).show();
            Timber.d("Crypto object: %s", cryptoObject);
            dismiss();
        }
        else {
            stopListening();

            // Must follow stopListening, which sets the flag; if it stayed true, a real error in
            // the new scan would be ignored and the dialog would stay open.
            selfCanceled = false;

            signal = new CancellationSignal();

            // Flags 0 and a null handler; the callbacks below report the outcome of this one scan.
            fingerprintManager.authenticate(cryptoObject, 0, signal,
                    new FingerprintManagerCompat.AuthenticationCallback() {

                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {

                            // Callbacks can arrive after the dialog is detached; isAdded guards
                            // every getContext and dismiss in them. Our own cancel in onPause
                            // keeps the dialog, as onResume starts a fresh scan.
                            if(isAdded() && !selfCanceled) {
                                Toast.makeText(getContext(), R.string.Fingerprint_AuthError,
                                        Toast.LENGTH_SHORT).show();
                                // dismissAllowingStateLoss lets the dialog close even when the
                                // callback arrives after the activity has saved its state, where
                                // plain dismiss would throw.
                                dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            // Help text comes straight from the platform, such as a request to
                            // move the finger, and is shown unchanged.
                            if(isAdded())
                                Toast.makeText(getContext(), helpString, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {

                            if(isAdded()) {
                                // The dialog is dismissed before DepotsFragment is handed to the
                                // event bus.
                                dismissAllowingStateLoss();

                                eventBus.post(new DepotsFragment());
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            // A finger that was read but not matched only shows a toast; the scan
                            // keeps running, so the user can try again.
                            if(isAdded())
                                Toast.makeText(getContext(), R.string.Fingerprint_NotRecognized,
                                        Toast.LENGTH_SHORT).show();
                        }
                    }, null);
        }
    }

    private void stopListening() {
        if (signal != null) {
            // Set before cancel so that the error callback triggered by the cancel finds it
            // already true.
            selfCanceled = true;

            signal.cancel();
            signal = null;
        }
    }

    /**
     * The key's allowed block mode and padding must match the transformation used in onCreate, or
     * the keystore refuses the cipher init.
     */
    private void createKey(KeyStore store) throws NoSuchProviderException, NoSuchAlgorithmException, IOException, CertificateException, InvalidAlgorithmParameterException {

        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // load(null) is the required initialisation of the AndroidKeyStore before any access to
        // it.
        store.load(null);

        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                DUMMY_KEY, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

        // setInvalidatedByBiometricEnrollment exists only from API 24; false keeps the key valid
        // after a new finger is enrolled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(false);
        }

        generator.init(builder.build());
        generator.generateKey();
    }
}
