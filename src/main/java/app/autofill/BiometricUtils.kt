/*
 * Runs a BiometricPrompt tied to an AES key in the Android Keystore. A caller first registers the
 * activity and callback with createBiometricPrompt. authenticate then checks for strong
 * biometrics, and this check also generates the key and an encrypt-mode Cipher. It then shows the
 * prompt with that Cipher wrapped in a CryptoObject. The prompt, its info and the public cipher
 * are shared state in the companion, and the callback can use the cipher once authentication
 * succeeds.
 */
package app.autofill

import android.content.Context
import android.content.pm.PackageManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import app.logging.DailyLogFile
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.util.concurrent.Executor
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import jp.co.zensavia.passmanager.PassManagerApplication
import jp.co.zensavia.passmanager.R

abstract class BiometricUtils {

    companion object {
        private lateinit var promptInfo: BiometricPrompt.PromptInfo
        var cipher: Cipher? = null
        private lateinit var biometricPrompt: BiometricPrompt

        /**
         * Must run before authenticate, which reads biometricPrompt and throws
         * UninitializedPropertyAccessException if it was never set; the callback receives the
         * outcome of every later prompt.
         */
        fun createBiometricPrompt(activity: FragmentActivity, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
            biometricPrompt = BiometricPrompt(activity, executor, callback)
        }

        private fun createPromptInfo() {
            promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(PassManagerApplication.getAppContext().getString(R.string.title_dialog_biometric))
                .setNegativeButtonText(PassManagerApplication.getAppContext().getString(R.string.label_cancel))
                .setConfirmationRequired(true)
                .build()
        }

        /**
         * The key does AES/CBC/PKCS7 but can only be used after the user authenticates, which is
         * why the cipher has to go through the prompt.
         */
        private fun createKey() {
            val keyGenParams =
                KeyGenParameterSpec.Builder("key_name", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build()
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyGenerator.init(keyGenParams)
            keyGenerator.generateKey()
        }

        private fun getSecretKey(): SecretKey {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            return keyStore.getKey("key_name", null) as SecretKey
        }

        /**
         * Generates a key under the same alias on every call, then initialises the shared cipher
         * with it; only InvalidAlgorithmParameterException is logged and turned into false, and
         * any other exception reaches the caller.
         */
        private fun initCipher(): Boolean {
            try {
                createKey()
                val key = getSecretKey()
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                cipher?.init(Cipher.ENCRYPT_MODE, key)
                return true
            } catch (e: InvalidAlgorithmParameterException) {
                DailyLogFile.companion.getOrCreate().error("BiometricUtils: Initialize cipher failed: InvalidAlgorithmParameterException ${e.message}")
            }

            return false
        }

        fun isBiometricAvailable(context: Context): Boolean {
            val biometricManager = BiometricManager.from(context)
            // Any result other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled,
            // returns false without touching the key or cipher.
            return when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                BiometricManager.BIOMETRIC_SUCCESS -> initCipher()
                else -> false
            }
        }

        fun getBiometricType(context: Context): BiometricType {
            // Fingerprint is checked first, so a device with both features reports TouchID;
            // PassCode only means neither feature is declared.
            return when {
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) -> BiometricType.TouchID
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_FACE) -> BiometricType.FaceID
                else -> BiometricType.PassCode
            }
        }

        /**
         * True means the prompt was shown, not that the user passed; success or failure arrives
         * through the callback given to createBiometricPrompt.
         */
        fun authenticate() : Boolean {
            val context: Context = PassManagerApplication.getAppContext()

            return if (isBiometricAvailable(context)) {
                createPromptInfo()
                biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher!!))
                true
            } else {
                false
            }
        }
    }

    enum class BiometricType {
        PassCode, TouchID, FaceID
    }
}
