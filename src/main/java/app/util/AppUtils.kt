/*
 * Holds standalone helpers: Android context and view extensions (dialogs, snackbars, drawables,
 * vibration, ad setup), Firebase sign-in queries, instrument-log cache files and uploads,
 * precondition checks, and conversions between integers and WorkManager or status values. A group
 * of row-major float-array routines (dense, conv1D, pooling, transposes, bias, relu) can be
 * chained by passing each output array as the next input. The parcel helpers form a read/write
 * pair in which each field starts with a header int whose low 16 bits hold an id and whose high 16
 * bits hold a size. The writers fill sizes in after the body is written, and the readers use those
 * sizes to jump to the end of each field. Most functions keep no state; the cache helpers share
 * one directory under the app cache.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.StrictMode
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.Patterns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.BackoffPolicy
import androidx.work.ContentUriTriggers
import androidx.work.NetworkType
import androidx.work.WorkInfo

import app.ads.DialogButtonClickListener
import app.ui.insets.AdViewVisibilityListener
import app.ui.insets.InsetsPaddingListener


import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.callback.DialogOneActionCallback
import com.lorvivo.mathriddles.puzzles.model.LoggedInUserModel
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.model.animatable.AnimatableFloatValue
import com.airbnb.lottie.parser.AnimatableValueParser
import com.airbnb.lottie.parser.moshi.JsonReader
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.appevents.codeless.internal.ViewHierarchy
import com.facebook.internal.Utility
import com.facebook.internal.Validate
import com.facebook.share.internal.OpenGraphJSONUtility
import com.facebook.share.model.ShareOpenGraphObject
import com.facebook.share.model.SharePhoto
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.greedygame.core.adview.GGAdview
import com.greedygame.core.adview.modals.AdRequestErrors
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale
import java.util.Objects
import java.util.function.Supplier
import java.util.regex.Pattern

import org.checkerframework.checker.nullness.qual.EnsuresNonNull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds a Material dialog with one positive button, shows it immediately and returns it so the
 * caller can dismiss it later. The button click goes through DialogButtonClickListener with the
 * optional callback, and cancelable decides whether the user can dismiss the dialog without
 * pressing the button.
 */
fun Context.showOneActionDialog(
    title: String,
    subTitle: String,
    buttonText: String,
    cancelable: Boolean = true,
    dialogButtonCallback: DialogOneActionCallback? = null
): AlertDialog {
    val builder = MaterialAlertDialogBuilder(this)
    builder.setTitle(title)
    builder.setMessage(subTitle)
    builder.setCancelable(cancelable)
    val clickListener = DialogButtonClickListener(dialogButtonCallback)
    builder.setPositiveButton(buttonText, clickListener)
    val alertDialog = builder.create()
    alertDialog.show()
    return alertDialog
}

/**
 * Looks the name up at run time among this package's drawable resources; the name is the resource
 * file name without its extension.
 */
fun Context.getDrawableByName(drawable: String?): Drawable? {
    val id = resources.getIdentifier(drawable, "drawable", packageName)
    return AppCompatResources.getDrawable(this, id)
}

/**
 * Returns getIdentifier's result, which is 0, not null, when the name is unknown, so callers must
 * test for 0.
 */
fun Context.getDrawableId(drawable: String?): Int? {
    return resources.getIdentifier(drawable, "drawable", packageName)
}

/**
 * Vibrates once for milliSeconds, 30 ms by default. Any failure is recorded to Crashlytics instead
 * of being thrown.
 */
fun Context.vibrate(milliSeconds: Long = 30L) {
    try {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        // Devices without a vibrator return quietly before any vibration call is made.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return
        }

        // API 26 and later use a VibrationEffect one-shot at default amplitude; older releases use
        // the duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliSeconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(milliSeconds)
        }
    } catch (t: Throwable) {
        Firebase.crashlytics.recordException(t)
    }
}

/**
 * Uses the active NetworkInfo: true while connected or still connecting, false when there is no
 * active network.
 */
fun Context.isNetworkConnected(): Boolean {
    val cm: ConnectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network: NetworkInfo? = cm.activeNetworkInfo
    return network != null && network.isConnectedOrConnecting
}

/**
 * Anonymous Firebase users also count as logged in here.
 */
fun isUserLoggedIn(): Boolean {
    return FirebaseAuth.getInstance().currentUser != null
}

/**
 * The "!= false" makes a missing user count as anonymous too: a null user gives null, and null !=
 * false is true.
 */
fun isAnonymousUser(): Boolean {
    return FirebaseAuth.getInstance().currentUser?.isAnonymous != false
}

/**
 * With no user, uid is null and toString() yields the text "null", not an empty string; the or()
 * helper below treats that text as missing.
 */
fun getUserId(): String {
    val firebaseAuth = FirebaseAuth.getInstance()
    return firebaseAuth.currentUser?.uid.toString()
}

/**
 * Shows a long snackbar whose default text is hidden and whose content is the inflated custom
 * layout, with its card tinted to backgroundColor. An unparsable color string throws before the
 * snackbar is shown.
 */
fun View.showColoredSnackbar(
    backgroundColor: String
) {
    val snackbar = Snackbar.make(this, "", Snackbar.LENGTH_LONG)
    val snackbarLayout: FrameLayout = snackbar.view as Snackbar.SnackbarLayout

    val snackbarTextId = com.google.android.material.R.id.snackbar_text
    val textView = snackbarLayout.findViewById<View>(snackbarTextId) as TextView
    // INVISIBLE keeps the empty text view's space in the layout, while the custom view is added at
    // index 0.
    textView.visibility = View.INVISIBLE

    val customSnackBar = LayoutInflater.from(context).inflate(R.layout.toast_not_enough_gems_layout, null)
    val cardContainer = customSnackBar.findViewById<MaterialCardView>(R.id.card_container)
    cardContainer.setCardBackgroundColor(parseColorStateList(backgroundColor))
    // The transparent layout background lets only the card's color show. The 100 bottom padding is
    // in pixels, so its visual size varies with screen density.
    snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
    snackbarLayout.setPadding(0, 0, 0, 100)
    snackbarLayout.addView(customSnackBar, 0)
    snackbar.show()
}

/**
 * Reports through the callback whether the last adapter item is fully on screen. With any layout
 * manager other than LinearLayoutManager, the callback is never called.
 */
fun RecyclerView.checkLastItemVisible(onLastItemVisible: (Boolean) -> Unit) {
    if (layoutManager is LinearLayoutManager) {
        val lm = layoutManager as LinearLayoutManager
        // position of the last completely visible child, or -1 if there is none
        val lastVisiblePosition = lm.findLastCompletelyVisibleItemPosition()
        // An empty list gives -1 == 0 - 1, so it reports true.
        if (lastVisiblePosition == lm.itemCount - 1) {
            onLastItemVisible(true)
            return
        }
        onLastItemVisible(false)
    }
}

/**
 * Builds the user model from the "google.com" provider entry only; other providers leave name and
 * photo at their fallbacks.
 */
fun getLoggedInUser(): LoggedInUserModel {
    val currentUser = FirebaseAuth.getInstance().currentUser
    val providerInfo = currentUser
        ?.providerData
        ?.find { it.providerId == "google.com" }
    // or() replaces null, empty or "null" text. No user gives uid "NONE", no Google entry gives
    // "Guest", and a null photoUrl becomes "null" through toString() and then "INVALID".
    return LoggedInUserModel(
        currentUser?.uid.or("NONE"),
        providerInfo?.displayName.or("Guest"),
        (providerInfo?.photoUrl).toString().or("INVALID")
    )
}

/**
 * Sets a flag in the Facebook SDK's app event preferences. The SDK must already be initialized for
 * the validation call to pass.
 */
fun markReferrerUpdated() {
    Validate.sdkInitialized()

    FacebookSdk.getApplicationContext().getSharedPreferences(
        "com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE
    ).edit()
        .putBoolean("is_referrer_updated", true)
        .apply()
}

/**
 * Posts the whole array as one string-valued attribute named logName; the callback receives the
 * asynchronous response.
 */
fun sendInstrumentsLog(logName: String, instrumentLog: JSONArray, callback: GraphRequest.Callback?) {
    // early out if empty
    if (instrumentLog.length() == 0) {
        return
    }

    val attributes = JSONObject()

    // A JSONException while building the body drops the log silently.
    try {
        attributes.put(logName, instrumentLog.toString())
    } catch (e: JSONException) {
        return
    }

    Validate.sdkInitialized()
    // A null access token is passed; the path is the application id followed by "/instruments".
    GraphRequest.newPostRequest(
        null,
        String.format("%s/instruments", FacebookSdk.getApplicationId()),
        attributes,
        callback
    )
        .executeAsync()
}

/**
 * Returns false when the cache directory cannot be made or logName is null. Otherwise it returns
 * File.delete's result, which is false when the file was absent.
 */
fun deleteCacheFile(logName: String?): Boolean {
    val dir = getInstrumentCacheDir() ?: return false
    if (logName == null) {
        return false
    }
    return File(dir, logName).delete()
}

/**
 * Reads the whole named cache file as text and parses it as a JSON object. A missing file, a read
 * error or bad JSON all return null.
 */
fun readJsonCacheFile(logName: String?, deleteOnFailure: Boolean): JSONObject? {
    val dir = getInstrumentCacheDir() ?: return null
    if (logName == null) {
        return null
    }
    val file = File(dir, logName)

    try {
        val xml = Utility.readStreamToString(FileInputStream(file))
        return JSONObject(xml)
    } catch (e: Exception) {
        // With deleteOnFailure, any of those failures also removes the file, so a corrupt entry is
        // not read again.
        if (deleteOnFailure) {
            deleteCacheFile(logName)
        }
    }

    return null
}

/**
 * Overwrites the named cache file with contents in the platform default charset. Null arguments or
 * a missing directory do nothing.
 */
fun writeCacheFile(logName: String?, contents: String?) {
    val dir = getInstrumentCacheDir() ?: return
    if (null == logName || null == contents) {
        return
    }

    val file = File(dir, logName)

    try {
        val outputStream = FileOutputStream(file)
        try {
            outputStream.write(contents.toByteArray(Charset.defaultCharset()))
        } finally {
            // finally closes the stream even when write throws; the outer catch then swallows the
            // error.
            outputStream.close()
        }
    } catch (e: Exception) {
        // a cache file that cannot be written is skipped
    }
}

/**
 * All cache helpers resolve names against this one "instrument" folder in the cache dir of the
 * Facebook SDK context, which is created on first use.
 */
fun getInstrumentCacheDir(): File? {
    Validate.sdkInitialized()

    val cacheDirectory = FacebookSdk.getApplicationContext().cacheDir
    val instrumentDirectory = File(cacheDirectory, "instrument")

    if (instrumentDirectory.exists()) {
        return instrumentDirectory
    }

    // If the folder cannot be created, null tells callers to skip caching.
    if (instrumentDirectory.mkdirs()) {
        return instrumentDirectory
    }
    return null
}

/**
 * Throws unless the caller runs on the handler's looper thread. A thread without a looper appears
 * under the placeholder name in the message.
 */
fun checkCurrentThread(handler: Handler) {
    val currentLooper = Looper.myLooper()
    if (currentLooper != handler.looper) {
        val currentLooperString = currentLooper?.thread?.name ?: "null current looper"
        val handlerLooperString = handler.looper.thread.name
        throw IllegalStateException(
            "Must be called on $handlerLooperString thread, but got $currentLooperString."
        )
    }
}

/**
 * Compares loopers, so a thread with no looper (null) passes this check and fails checkMainThread.
 */
fun checkNotMainThread(errorMessage: String) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        throw IllegalStateException(errorMessage)
    }
}

fun checkMainThread(errorMessage: String) {
    if (Looper.getMainLooper() != Looper.myLooper()) {
        throw IllegalStateException(errorMessage)
    }
}

/**
 * Same test as checkCurrentThread, but with a caller-supplied message.
 */
fun checkOnHandlerThread(handler: Handler, errorMessage: String) {
    val currentLooper = Looper.myLooper()
    if (currentLooper != handler.looper) {
        throw IllegalStateException(errorMessage)
    }
}

/**
 * errorMessage.toString() turns a null message into the text "null".
 */
fun checkArgumentWithMessage(expression: Boolean, errorMessage: Any?) {
    if (!expression) {
        throw IllegalArgumentException(errorMessage.toString())
    }
}

fun checkArgument(expression: Boolean) {
    if (!expression) {
        throw IllegalArgumentException()
    }
}

fun checkStateWithMessage(expression: Boolean, errorMessage: Any?) {
    if (!expression) {
        throw IllegalStateException(errorMessage.toString())
    }
}

fun checkState(expression: Boolean) {
    if (!expression) {
        throw IllegalStateException()
    }
}

/**
 * Returns the value typed as non-null so callers can use it without a further check. A null value
 * throws a NullPointerException carrying the message.
 */
@EnsuresNonNull("#1")
fun <T : Any> checkNotNull(value: T?, errorMessage: Any?): T {
    if (null == value) {
        throw NullPointerException(errorMessage.toString())
    }
    return value
}

@EnsuresNonNull("#1")
fun <T : Any> requireNonNull(value: T?): T {
    return Objects.requireNonNull<T>(value, "null reference")
}

/**
 * TextUtils.isEmpty is true for both null and "", so the !! after it cannot fail.
 */
fun requireNonEmptyWithMessage(string: String?, errorMessage: Any?): String {
    if (TextUtils.isEmpty(string)) {
        throw IllegalArgumentException(errorMessage.toString())
    }
    return string!!
}

fun requireNonEmpty(string: String?): String {
    if (TextUtils.isEmpty(string)) {
        throw IllegalArgumentException("Given String is empty or null")
    }
    return string!!
}

/**
 * Starts activityClass from this context. init runs on the intent before extras are added, so a
 * key in extras overrides the same key set in init.
 */
fun Context.startActivity(
    activityClass: Class<*>,
    extras: Bundle? = null,
    init: Intent.() -> Unit = {}
) {
    val intent = Intent(this, activityClass)
    init(intent)
    extras?.let { intent.putExtras(it) }
    // Passes null launch options.
    startActivity(intent, null)
}

/**
 * Installs InsetsPaddingListener as this view's insets listener, replacing any listener set
 * earlier.
 */
fun View.disableWindowInsets() {
    setOnApplyWindowInsetsListener(InsetsPaddingListener)
}

/**
 * Relaxes StrictMode for disk reads and writes on the current thread only while the supplier runs.
 * finally restores the old policy even when get() throws.
 */
fun <T> runWithDiskAccess(access: Supplier<T>): T {
    val old = StrictMode.getThreadPolicy()
    try {
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder(old).permitDiskReads().permitDiskWrites().build()
        )
        return access.get()
    } finally {
        StrictMode.setThreadPolicy(old)
    }
}

/**
 * True for a TextView that looks like a password, card number, person name, postal address, phone
 * or email field; any other view type is false.
 */
fun isSensitiveInputField(view: View): Boolean {
    // A password inputType or a password transformation skips the content checks and returns true.
    if (view is TextView) {
        if (view.inputType != InputType.TYPE_TEXT_VARIATION_PASSWORD
            && view.transformationMethod !is PasswordTransformationMethod
        ) {
            // Whitespace is removed so that a card number typed in spaced groups reaches the card
            // check as one run of digits.
            val normalizedText = ViewHierarchy.getTextOfView(view).replace("\\s".toRegex(), "")
            // use current text instead of input type as some applications may filter the
            // input type
            val credit = isCreditCard(normalizedText)
            // These compare the whole inputType for equality, not a masked variation. A match on
            // any one of them keeps the field sensitive.
            if (!credit
                && view.inputType != InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                && view.inputType != InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                && view.inputType != InputType.TYPE_CLASS_PHONE
                && !isEmailAddress(view)
            ) {
                return false
            }
        }
        return true
    }

    return false
}

/**
 * Accepts an email inputType outright; otherwise the view's current text must fully match
 * Patterns.EMAIL_ADDRESS.
 */
private fun isEmailAddress(view: TextView): Boolean {
    return if (view.inputType
        == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    ) {
        true
    } else {
        val text = ViewHierarchy.getTextOfView(view)
        text != null && text.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(
            text
        ).matches()
    }
}

/**
 * Only 12 to 19 characters, all ASCII digits, can pass; any other character returns false at once.
 */
private fun isCreditCard(ccNumber: String): Boolean {
    val length = ccNumber.length
    if (length < 12 || length > 19) {
        return false
    }
    // using Luhn's algorithm checking if the credentials is possibly valid or not
    var sum = 0
    var alternate = false
    // Digits are walked from the right, and every second one, starting with the second from the
    // right, is doubled. For 4111111111111111, the eight undoubled 1s give 8, the seven doubled 1s
    // give 14 and the doubled 4 gives 8, for a total of 30, so it passes.
    for (i in length - 1 downTo 0) {
        val digitChar = ccNumber[i]
        if (digitChar < '0' || digitChar > '9') {
            return false
        }
        var t = digitChar - '0'
        if (alternate) {
            t *= 2
            // A doubled digit above 9 becomes its digit sum: 7 doubled is 14, and 14 % 10 + 1 = 5
            // = 1 + 4.
            if (9 < t) {
                t = t % 10 + 1
            }
        }
        sum += t
        alternate = !alternate
    }
    return sum % 10 == 0
}

/**
 * Converts an Open Graph value tree to org.json values recursively. Primitives pass through,
 * objects become JSONObject, lists become JSONArray and photos become a JSONObject with a "url"
 * key.
 */
@Throws(JSONException::class)
fun toJsonValue(value: Any?, shareContext: OpenGraphJSONUtility.PhotoJSONProcessor?): Any? {
    if (value == null) {
        // Explicitly put null, otherwise this value will be missing.
        return JSONObject.NULL
    }
    // Only these six types pass through. Short, Byte, Char and maps fall through to the list check
    // and throw IllegalArgumentException.
    if (value is String || value is Boolean || value is Double || value is Float || value is Int ||
        value is Long
    ) {
        // This covers many primitive types, including int and double.
        return value
    }

    // Without shareContext a photo yields null. With one, its imageUrl must be a web URI, or a
    // FacebookException is thrown.
    if (value is SharePhoto) {
        if (shareContext != null) {
            val imageUrl = value.imageUrl
            if (!Utility.isWebUri(imageUrl)) {
                throw FacebookException(
                    "Only web images may be used in OG objects shared via the web dialog"
                )
            }
            val imageObject = JSONObject()
            try {
                imageObject.put("url", imageUrl.toString())
                return imageObject
            } catch (e: JSONException) {
                throw FacebookException("Unable to attach images", e)
            }
        }
        return null
    }
    // Each key is converted with the same shareContext, so nested photos and lists follow the same
    // rules.
    if (value is ShareOpenGraphObject) {
        val result = JSONObject()
        for (key in value.keySet()) {
            result.put(key, toJsonValue(value.get(key), shareContext))
        }
        return result
    }
    if (value !is List<*>) {
        throw IllegalArgumentException(
            "Invalid object found for JSON serialization: $value"
        )
    }

    val result = JSONArray()
    for (item in value) {
        result.put(toJsonValue(item, shareContext))
    }

    return result
}

/**
 * Replaces the drawn color with tintColor in SRC mode rather than blending it. API 29 and later
 * use BlendModeColorFilter; older releases use the PorterDuff equivalent. The drawable is changed
 * in place and returned for chaining.
 */
fun Drawable.applyTint(tintColor: Int): Drawable {
    val filter: ColorFilter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        BlendModeColorFilter(tintColor, BlendMode.SRC)
    } else {
        PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC)
    }
    colorFilter = filter
    return this
}

/**
 * "%02x" on a Byte prints it unsigned in two hex digits, so -1 becomes "ff" and 10 becomes "0a".
 * The result is twice as long as the array.
 */
fun ByteArray.toHexString(): String {
    val result = StringBuffer()

    forEach {
        result.append(String.format("%02x", it))
    }
    return result.toString()
}

/**
 * Streams the file in 1024-byte chunks into an MD5 digest and returns 32 lowercase hex digits.
 * use() closes the stream on every path, including exceptions.
 */
@Throws(IOException::class, NoSuchAlgorithmException::class)
fun computeMD5(filePath: String): String {
    val file = File(filePath)
    val stream: InputStream = BufferedInputStream(FileInputStream(file), 1024)
    stream.use { input ->
        val digest = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(1024)
        var len: Int
        do {
            // read returns -1 only at end of stream; a zero-length read just loops again.
            len = input.read(buffer)
            if (len > 0) {
                digest.update(buffer, 0, len)
            }
        } while (len != -1)

        val md5sumBytes = digest.digest()
        // Signum 1 makes the digest read as a positive number, so a set top bit does not produce a
        // minus sign.
        val bigInt = BigInteger(1, md5sumBytes)
        // BigInteger drops leading zeros, so a digest that starts with a zero byte gives fewer
        // than 32 hex digits; padStart puts them back.
        return bigInt.toString(16).padStart(32, '0')
    }
}

/**
 * Returns defaultValue for null, "" or any casing of "null" such as "NULL"; otherwise returns the
 * receiver unchanged. Whitespace-only text is kept.
 */
fun String?.or(defaultValue: String): String {
    return if (this.isNullOrEmpty() || this.equals("null", true)) {
        defaultValue
    } else {
        this
    }
}

/**
 * Reads an int count, then for each entry a modified-UTF-8 string parsed as a Uri and a boolean,
 * adding each pair to a new trigger set. Null bytes give an empty set.
 */
fun deserializeRequests(bytes: ByteArray?): ContentUriTriggers {
    val result = ContentUriTriggers()
    if (bytes == null) {
        return result
    }

    val bufferStream = ByteArrayInputStream(bytes)

    var objectIn: ObjectInputStream? = null
    try {
        objectIn = ObjectInputStream(bufferStream)
        var size = objectIn.readInt()
        while (size > 0) {
            val uri = Uri.parse(objectIn.readUTF())
            val isValid = objectIn.readBoolean()
            result.add(uri, isValid)
            size--
        }
    } catch (e: IOException) {
        // An IOException, such as one from truncated data, is printed, and the entries read so far
        // are still returned.
        e.printStackTrace()
    } finally {
        // Each close has its own try, so a failing object stream close does not prevent closing
        // the byte stream.
        try {
            objectIn?.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        try {
            bufferStream.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    return result
}

/**
 * Converts dp to pixels with the display density and truncates: 10 dp at density 2.75 is 27.5,
 * which gives 27.
 */
fun Int.dpToPxEquivalent(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(), context.resources.displayMetrics
    ).toInt()
}

/**
 * Pads to at least two digits: 7 gives "07", while 123 stays "123". The default locale's digits
 * are used.
 */
fun Int.getNumFormatVal(): String {
    return String.format("%02d", this)
}

/**
 * Blends two ARGB ints at fraction, where 0 gives start and 1 gives end. Alpha is mixed directly
 * and RGB is mixed in linear light. At the midpoint of black and white, linear 0.5 maps back to
 * about 0.735, so each channel is 188 (0xBC) rather than 128.
 */
fun interpolateColor(fraction: Float, startColor: Int, endColor: Int): Int {

    if (startColor == endColor) {
        return startColor
    }

    val startA = (startColor shr 24 and 0xff) / 255.0f
    var startR = (startColor shr 16 and 0xff) / 255.0f
    var startG = (startColor shr 8 and 0xff) / 255.0f
    var startB = (startColor and 0xff) / 255.0f

    val endA = (endColor shr 24 and 0xff) / 255.0f
    var endR = (endColor shr 16 and 0xff) / 255.0f
    var endG = (endColor shr 8 and 0xff) / 255.0f
    var endB = (endColor and 0xff) / 255.0f

    // Convert from sRGB to linear
    startR = srgbToLinear(startR)
    startG = srgbToLinear(startG)
    startB = srgbToLinear(startB)

    endR = srgbToLinear(endR)
    endG = srgbToLinear(endG)
    endB = srgbToLinear(endB)

    // Fractions outside 0..1 extrapolate; nothing clamps the result.
    var a = (endA - startA) * fraction + startA
    var r = (endR - startR) * fraction + startR
    var g = (endG - startG) * fraction + startG
    var b = (endB - startB) * fraction + startB

    // Convert back to sRGB in the [0..255] range
    a *= 255.0f
    r = linearToSrgb(r) * 255.0f
    g = linearToSrgb(g) * 255.0f
    b = linearToSrgb(b) * 255.0f

    // Alpha 255 shifted left by 24 sets the sign bit, which is normal for opaque colors stored in
    // an Int.
    return Math.round(a) shl 24 or (Math.round(r) shl 16) or (Math.round(g) shl 8) or Math.round(b)
}

/**
 * Uses the sRGB transfer curve: a linear segment up to 0.04045 and a 2.4 power above it.
 * linearToSrgb is its inverse.
 */
fun srgbToLinear(c: Float): Float {
    return if (c <= 0.04045f) {
        c / 12.92f
    } else {
        Math.pow(((c + 0.055f) / 1.055f).toDouble(), 2.4f.toDouble()).toFloat()
    }
}

fun linearToSrgb(c: Float): Float {
    return if (c <= 0.0031308f) {
        c * 12.92f
    } else {
        (Math.pow(c.toDouble(), (1.0f / 2.4f).toDouble()) * 1.055f - 0.055f).toFloat()
    }
}

/**
 * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and some color names, and throws
 * IllegalArgumentException for anything else.
 */
fun parseColorStateList(color: String): ColorStateList {
    return ColorStateList.valueOf(Color.parseColor(color))
}

/**
 * Configures and loads an ad view. When isEnabled is false it only hides the view. When isEnabled
 * is true it applies the unit id and height if given, then starts a load whose result goes to
 * AdViewVisibilityListener.
 */
fun GGAdview.setupAd(
    unitId: String = "",
    maxHeight: Int = -1,
    isEnabled: Boolean,
    isVisible: Boolean = true
) {
    // isVisible false hides the view but does not skip loading when isEnabled is true; neither
    // branch sets VISIBLE.
    if (!isVisible) {
        visibility = View.GONE
    }
    if (!isEnabled) {
        visibility = View.GONE
    } else {
        // An empty unitId and a height of -1 mean keep the current values.
        if (unitId.isNotEmpty()) {
            this.unitId = unitId
        }
        if (maxHeight > -1) {
            setAdsMaxHeight(maxHeight)
        }
        val adLoadListener = AdViewVisibilityListener(this)
        // reset the previous measurements before loading
        val measurements = this.measurements
        measurements.width = null
        measurements.height = null
        measurements.x = null
        measurements.y = null
        measurements.density = null
        // The listener is assigned before loading, so both the empty-id failure and a real load
        // report to it.
        this.loadCallback = adLoadListener
        // Tests the view's resulting unitId, so an id set earlier still loads when none is passed
        // here.
        if (this.unitId.isEmpty()) {
            Log.d("GGAdView", "Please specify a unitId for the view created.")
            adLoadListener.onAdLoadFailed(AdRequestErrors.EMPTY_UNIT_ID)
        } else {
            this.adViewImpl.loadAd(adLoadListener)
        }
    }
}

/**
 * For example, 3725 seconds gives 3725 % 3600 = 125, and 125 / 60 = 2 minutes; 3725 % 60 = 5
 * seconds. Whole hours are dropped.
 */
fun toMinutesAndSeconds(totalSeconds: Int, time: (Int, Int) -> Unit) {
    // minutes within the hour and seconds within the minute
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    time(minutes, seconds)
}

/**
 * Prefixes the tag so that logDebug, logInfo and logError all write under one tag family.
 */
fun getTransportTag(tag: String): String {
    return "TransportRuntime.$tag"
}

/**
 * String.format uses the default locale.
 */
fun logDebug(tag: String, format: String, arg: Any?) {
    Log.d(getTransportTag(tag), String.format(format, arg))
}

fun logDebug(tag: String, format: String, vararg args: Any?) {
    Log.d(getTransportTag(tag), String.format(format, *args))
}

fun logInfo(tag: String, message: String) {
    Log.i(getTransportTag(tag), message)
}

fun logError(tag: String, message: String, error: Throwable?) {
    Log.e(getTransportTag(tag), message, error)
}

/**
 * Unlike the helpers above, these two use the bare tag, both for isLoggable and for the log line.
 */
fun logVerbose(tag: String, message: String) {
    if (Log.isLoggable(tag, Log.VERBOSE)) {
        Log.v(tag, message)
    }
}

fun logWarning(tag: String, message: String) {
    if (Log.isLoggable(tag, Log.WARN)) {
        Log.w(tag, message)
    }
}

/**
 * True for the same reference or for both null; otherwise the result comes from
 * first.equals(second).
 */
fun objectsEqual(first: Any?, second: Any?): Boolean {
    return first === second || first != null && first == second
}

/**
 * A status carrying a resolution becomes a ResolvableApiException so callers can start that
 * resolution; otherwise a plain ApiException is returned.
 */
fun fromStatus(status: Status): ApiException {
    if (status.resolution != null) {
        return ResolvableApiException(status)
    }
    return ApiException(status)
}

/**
 * Codes not listed, such as 1 or 9, fall to the else branch, which includes the number in the
 * text.
 */
fun getStatusCodeString(statusCode: Int): String {
    return when (statusCode) {
        -1 -> "SUCCESS_CACHE"
        0 -> "SUCCESS"
        2 -> "SERVICE_VERSION_UPDATE_REQUIRED"
        3 -> "SERVICE_DISABLED"
        4 -> "SIGN_IN_REQUIRED"
        5 -> "INVALID_ACCOUNT"
        6 -> "RESOLUTION_REQUIRED"
        7 -> "NETWORK_ERROR"
        8 -> "INTERNAL_ERROR"
        10 -> "DEVELOPER_ERROR"
        13 -> "ERROR"
        14 -> "INTERRUPTED"
        15 -> "TIMEOUT"
        16 -> "CANCELED"
        17 -> "API_NOT_CONNECTED"
        18 -> "DEAD_CLIENT"
        19 -> "REMOTE_EXCEPTION"
        20 -> "CONNECTION_SUSPENDED_DURING_CALL"
        else -> "unknown status code: $statusCode"
    }
}

/**
 * Returns the state's ordinal for ordinals 0 to 5 and throws for any later one. intToState maps
 * the same numbers back to the listed states.
 */
fun stateToInt(state: WorkInfo.State): Int {
    return when (state.ordinal) {
        0 -> 0
        1 -> 1
        2 -> 2
        3 -> 3
        4 -> 4
        5 -> 5
        else -> throw IllegalArgumentException("Could not convert $state to int")
    }
}

/**
 * Only 0 and 1 are valid; any other stored number throws rather than falling back to a default.
 */
fun intToBackoffPolicy(value: Int): BackoffPolicy {
    return when (value) {
        0 -> BackoffPolicy.EXPONENTIAL
        1 -> BackoffPolicy.LINEAR
        else -> throw IllegalArgumentException("Could not convert $value to BackoffPolicy")
    }
}

/**
 * 0 to 4 map to the listed network types; any other number throws.
 */
fun intToNetworkType(value: Int): NetworkType {
    return when (value) {
        0 -> NetworkType.NOT_REQUIRED
        1 -> NetworkType.CONNECTED
        2 -> NetworkType.UNMETERED
        3 -> NetworkType.NOT_ROAMING
        4 -> NetworkType.METERED
        else -> throw IllegalArgumentException("Could not convert $value to NetworkType")
    }
}

fun intToState(value: Int): WorkInfo.State {
    return when (value) {
        0 -> WorkInfo.State.ENQUEUED
        1 -> WorkInfo.State.RUNNING
        2 -> WorkInfo.State.SUCCEEDED
        3 -> WorkInfo.State.FAILED
        4 -> WorkInfo.State.BLOCKED
        5 -> WorkInfo.State.CANCELLED
        else -> throw IllegalArgumentException("Could not convert $value to State")
    }
}

/**
 * Parses the first number-like run in text, using the app's resource locale or else the default
 * one. For example, "Score 1,234.5" gives 1234.5 in a US locale. With no match, or an unparsable
 * match, the result is 0.0.
 */
fun extractNumber(text: String): Double {
    try {
        val matcher = Pattern.compile("[-+]*\\d+([\\,\\.]\\d+)*([\\.\\,]\\d+)?", Pattern.MULTILINE).matcher(text)
        if (matcher.find()) {
            val number = matcher.group(0)
            val locale = Utility.resourceLocale
            // NumberFormat.parse stops at the first character the locale cannot use and ignores
            // the rest of the match.
            return NumberFormat.getNumberInstance(locale ?: Locale.getDefault()).parse(number).toDouble()
        }
    } catch (e: ParseException) {
        // an unparsable number counts as zero
    }
    return 0.0
}

/**
 * Alternates characters starting with first, which must be the same length as second or one
 * longer. For example, "ace" and "bd" give "abcde".
 */
fun interleave(first: String, second: String): String {
    val lengthDifference = first.length - second.length
    if (lengthDifference < 0 || lengthDifference > 1) {
        throw IllegalArgumentException("Invalid input received")
    }
    val builder = StringBuilder(first.length + second.length)
    for (index in first.indices) {
        builder.append(first[index])
        if (second.length > index) {
            builder.append(second[index])
        }
    }
    return builder.toString()
}

/**
 * Clamps negatives to 0 in place, for the first length entries only.
 */
fun relu(values: FloatArray, length: Int) {
    for (index in 0 until length) {
        if (values[index] < 0.0f) {
            values[index] = 0.0f
        }
    }
}

/**
 * Computes the row-major matrix product of input (rows × inner) and weights (inner × cols), then
 * adds bias[col] to each column; the result is rows × cols. For rows 1, inner 2, cols 1 with input
 * [1,2], weights [3,4] and bias [5], the result is 1*3 + 2*4 + 5 = 16.
 */
fun dense(input: FloatArray, weights: FloatArray, bias: FloatArray, rows: Int, inner: Int, cols: Int): FloatArray {
    val output = FloatArray(rows * cols)
    for (row in 0 until rows) {
        for (col in 0 until cols) {
            val index = row * cols + col
            output[index] = 0.0f
            for (k in 0 until inner) {
                output[index] = input[row * inner + k] * weights[k * cols + col] + output[index]
            }
        }
    }
    for (row in 0 until rows) {
        for (col in 0 until cols) {
            output[row * cols + col] += bias[col]
        }
    }
    return output
}

/**
 * Adds bias per channel, in place, to batch*length rows of channels values, and returns the same
 * array.
 */
fun addBias(values: FloatArray, bias: FloatArray, batch: Int, length: Int, channels: Int): FloatArray {
    for (index in 0 until batch * length) {
        for (channel in 0 until channels) {
            values[index * channels + channel] += bias[channel]
        }
    }
    return values
}

/**
 * Reads a rows × cols row-major array and writes a cols × rows one, moving element (r, c) to (c,
 * r).
 */
fun transpose2D(values: FloatArray, rows: Int, cols: Int): FloatArray {
    val output = FloatArray(rows * cols)
    for (row in 0 until rows) {
        for (col in 0 until cols) {
            output[col * rows + row] = values[row * cols + col]
        }
    }
    return output
}

/**
 * Reverses all three axes: element [i][k][m] of a dim0 × dim1 × dim2 array lands at [m][k][i] of a
 * dim2 × dim1 × dim0 array.
 */
fun transpose3D(values: FloatArray, dim0: Int, dim1: Int, dim2: Int): FloatArray {
    val output = FloatArray(dim0 * dim1 * dim2)
    for (i in 0 until dim0) {
        for (k in 0 until dim1) {
            for (m in 0 until dim2) {
                output[k * dim0 + m * dim0 * dim1 + i] = values[k * dim2 + i * dim1 * dim2 + m]
            }
        }
    }
    return output
}

/**
 * Slides a window of poolSize with stride 1 over length positions per channel, so length 5 with
 * poolSize 2 gives 4 positions.
 */
fun maxPool1D(input: FloatArray, length: Int, channels: Int, poolSize: Int): FloatArray {
    val outLength = length - poolSize + 1
    val output = FloatArray(outLength * channels)
    for (channel in 0 until channels) {
        for (position in 0 until outLength) {
            for (k in position until position + poolSize) {
                val index = position * channels + channel
                // Output cells start at 0.0, so a window holding only negative values yields 0.0.
                output[index] = Math.max(output[index], input[k * channels + channel])
            }
        }
    }
    return output
}

/**
 * Returns a new array with second appended after first.
 */
fun concat(first: FloatArray, second: FloatArray): FloatArray {
    val output = FloatArray(first.size + second.size)
    System.arraycopy(first, 0, output, 0, first.size)
    System.arraycopy(second, 0, output, first.size, second.size)
    return output
}

/**
 * Performs a valid one-dimensional convolution with stride 1. The input is batch × length ×
 * inChannels, the weights are kernelSize × inChannels × outChannels and the output is batch ×
 * outLength × outChannels, all row-major.
 */
fun conv1D(
    input: FloatArray,
    weights: FloatArray,
    batch: Int,
    length: Int,
    inChannels: Int,
    kernelSize: Int,
    outChannels: Int
): FloatArray {
    // Length 10 with kernelSize 3 gives 8 output positions. With nonzero batch and channels, a
    // kernelSize above length makes the allocation size negative, and the allocation throws.
    val outLength = length - kernelSize + 1
    val output = FloatArray(batch * outLength * outChannels)
    for (n in 0 until batch) {
        for (out in 0 until outChannels) {
            for (position in 0 until outLength) {
                var sum = 0.0f
                for (k in 0 until kernelSize) {
                    for (channel in 0 until inChannels) {
                        sum += input[(k + position) * inChannels + length * inChannels * n + channel] *
                            weights[(k * inChannels + channel) * outChannels + out]
                    }
                }
                output[position * outChannels + outChannels * outLength * n + out] = sum
            }
        }
    }
    return output
}

/**
 * Defaults isDp to true and passes through to Lottie's parser.
 */
@Throws(IOException::class)
fun parseFloat(reader: JsonReader, composition: LottieComposition): AnimatableFloatValue {
    return parseFloat(reader, composition, true)
}

@Throws(IOException::class)
fun parseFloat(reader: JsonReader, composition: LottieComposition, isDp: Boolean): AnimatableFloatValue {
    return AnimatableValueParser.parseFloat(reader, composition, isDp)
}

/**
 * For example, header 0x00080003 has high half 0x0008, so the size is 8.
 */
fun readSize(parcel: Parcel, header: Int): Int {
    // the upper half of the header holds the size, unless it is 0xffff and the size follows
    if ((header and 0xffff.inv()) != -65536) {
        return (header shr 16) and 0xffff
    }
    return parcel.readInt()
}

/**
 * Moves past a field's body without reading it, for ids the reader does not handle.
 */
fun skipUnknownField(parcel: Parcel, header: Int) {
    val size = readSize(parcel, header)
    parcel.setDataPosition(parcel.dataPosition() + size)
}

/**
 * Reads the size from the header and throws a ParseException naming the expected and actual sizes
 * when they differ.
 */
fun ensureSize(parcel: Parcel, header: Int, expectedSize: Int) {
    val size = readSize(parcel, header)
    if (size != expectedSize) {
        val hexSize = Integer.toHexString(size)
        // The capacity is only an initial hint; the builder grows if the message is longer.
        val capacity = hexSize.length + 46
        val message = StringBuilder(capacity).append("Expected size ").append(expectedSize).append(" got ").append(size)
            .append(" (0x").append(hexSize).append(")").toString()
        throw SafeParcelReader.ParseException(message, parcel)
    }
}

/**
 * Same check as ensureSize, for a size that has already been read.
 */
fun checkSize(parcel: Parcel, size: Int, expectedSize: Int) {
    if (size != expectedSize) {
        val hexSize = Integer.toHexString(size)
        val capacity = hexSize.length + 46
        val message = StringBuilder(capacity).append("Expected size ").append(expectedSize).append(" got ").append(size)
            .append(" (0x").append(hexSize).append(")").toString()
        throw SafeParcelReader.ParseException(message, parcel)
    }
}

/**
 * Reads an object's header and size, and returns the absolute position where its body ends. That
 * position is what ensureAtEnd expects once all fields are read.
 */
fun validateObjectHeader(parcel: Parcel): Int {
    val header = parcel.readInt()
    val size = readSize(parcel, header)
    val start = parcel.dataPosition()
    // 20293 (0x4f45) marks the start of an object
    if ((header and 0xffff) != 20293) {
        val hexHeader = Integer.toHexString(header)
        throw SafeParcelReader.ParseException("Expected object header. Got 0x$hexHeader", parcel)
    }
    val end = size + start
    // end < start catches a size that wraps around Int, and end past dataSize catches a size
    // longer than the parcel.
    if (end < start || end > parcel.dataSize()) {
        throw SafeParcelReader.ParseException("Size read is invalid start=$start end=$end", parcel)
    }
    return end
}

/**
 * Any other position, whether before or after end, is reported with the same overread message.
 */
fun ensureAtEnd(parcel: Parcel, end: Int) {
    if (parcel.dataPosition() != end) {
        throw SafeParcelReader.ParseException("Overread allowed size end=$end", parcel)
    }
}

/**
 * Size 0 means the writer stored null. Otherwise the string is read, and the position jumps to the
 * field's end, skipping any padding or extra bytes.
 */
fun readString(parcel: Parcel, header: Int): String? {
    val size = readSize(parcel, header)
    val dataPosition = parcel.dataPosition()
    if (size == 0) {
        return null
    }
    val result = parcel.readString()
    parcel.setDataPosition(dataPosition + size)
    return result
}

/**
 * Fixed-size fields must have exactly size 4, or 8 for longs; readBoolean treats any nonzero int
 * as true.
 */
fun readInt(parcel: Parcel, header: Int): Int {
    ensureSize(parcel, header, 4)
    return parcel.readInt()
}

fun readStringList(parcel: Parcel, header: Int): ArrayList<String>? {
    val size = readSize(parcel, header)
    val dataPosition = parcel.dataPosition()
    if (size == 0) {
        return null
    }
    val result = parcel.createStringArrayList()
    parcel.setDataPosition(dataPosition + size)
    return result
}

fun readLong(parcel: Parcel, header: Int): Long {
    ensureSize(parcel, header, 8)
    return parcel.readLong()
}

fun <T> readTypedArray(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): Array<T>? {
    val size = readSize(parcel, header)
    val dataPosition = parcel.dataPosition()
    if (size == 0) {
        return null
    }
    val result = parcel.createTypedArray(creator)
    parcel.setDataPosition(dataPosition + size)
    return result
}

/**
 * Size 0 gives null, and any other size must be 8; this matches writeLongObject called with
 * writeNull set.
 */
fun readLongObject(parcel: Parcel, header: Int): Long? {
    val size = readSize(parcel, header)
    if (size == 0) {
        return null
    }
    checkSize(parcel, size, 8)
    return parcel.readLong()
}

/**
 * Uses the same read-then-jump pattern as readTypedArray, but returns a list.
 */
fun <T> readTypedList(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): ArrayList<T>? {
    val size = readSize(parcel, header)
    val dataPosition = parcel.dataPosition()
    if (size == 0) {
        return null
    }
    val result = parcel.createTypedArrayList(creator)
    parcel.setDataPosition(dataPosition + size)
    return result
}

fun readBoolean(parcel: Parcel, header: Int): Boolean {
    ensureSize(parcel, header, 4)
    return parcel.readInt() != 0
}

fun readBooleanObject(parcel: Parcel, header: Int): Boolean? {
    val size = readSize(parcel, header)
    if (size == 0) {
        return null
    }
    checkSize(parcel, size, 4)
    return parcel.readInt() != 0
}

fun readBundle(parcel: Parcel, header: Int): Bundle? {
    val size = readSize(parcel, header)
    val dataPosition = parcel.dataPosition()
    if (size == 0) {
        return null
    }
    val bundle = parcel.readBundle()
    parcel.setDataPosition(dataPosition + size)
    return bundle
}

/**
 * The creator reads the body directly; jumping to dataPosition + size keeps the parcel aligned
 * even if the creator reads fewer bytes.
 */
fun <T : Parcelable> readParcelable(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): T? {
    val size = readSize(parcel, header)
    val dataPosition = parcel.dataPosition()
    if (size == 0) {
        return null
    }
    val parcelable = creator.createFromParcel(parcel)
    parcel.setDataPosition(dataPosition + size)
    return parcelable
}

/**
 * Uses the same pattern for a strong binder.
 */
fun readBinder(parcel: Parcel, header: Int): IBinder? {
    val size = readSize(parcel, header)
    val dataPosition = parcel.dataPosition()
    if (size == 0) {
        return null
    }
    val binder = parcel.readStrongBinder()
    parcel.setDataPosition(dataPosition + size)
    return binder
}

/**
 * Packs id into the low 16 bits and size into the high 16, so id 3 with size 8 becomes 0x00080003.
 * Sizes of 65535 and above use the 0xffff marker plus a separate size int, because 0xffff itself
 * means that the size follows.
 */
fun writeHeader(parcel: Parcel, id: Int, size: Int) {
    if (size >= 65535) {
        parcel.writeInt(id or 0xffff0000.toInt())
        parcel.writeInt(size)
        return
    }
    parcel.writeInt(id or (size shl 16))
}

// writes a header with a size placeholder and returns the position of the data
fun beginVariableData(parcel: Parcel, id: Int): Int {
    // Always uses the extended form, so readSize takes the size from the following int.
    parcel.writeInt(id or 0xffff0000.toInt())
    parcel.writeInt(0)
    return parcel.dataPosition()
}

// fills in the size placeholder written by beginVariableData
fun finishVariableData(parcel: Parcel, start: Int) {
    val dataPosition = parcel.dataPosition()
    // The placeholder sits 4 bytes before start. After dataPosition - start is written there, the
    // position returns to the end so writing continues after the field.
    parcel.setDataPosition(start - 4)
    parcel.writeInt(dataPosition - start)
    parcel.setDataPosition(dataPosition)
}

/**
 * Writes a placeholder int (1) and the parcelable, then overwrites the placeholder with the number
 * of bytes the parcelable wrote.
 */
fun <T : Parcelable> writeParcelableWithSize(parcel: Parcel, parcelable: T, flags: Int) {
    val sizePosition = parcel.dataPosition()
    parcel.writeInt(1)
    val start = parcel.dataPosition()
    parcelable.writeToParcel(parcel, flags)
    val end = parcel.dataPosition()
    parcel.setDataPosition(sizePosition)
    parcel.writeInt(end - start)
    parcel.setDataPosition(end)
}

/**
 * For every writer here, null with writeNull writes a header of size 0, which the readers turn
 * back into null; without writeNull nothing is written and the field is absent.
 */
fun writeBoolean(parcel: Parcel, id: Int, value: Boolean?, writeNull: Boolean) {
    if (value == null) {
        if (writeNull) {
            writeHeader(parcel, id, 0)
        }
        return
    }
    // Fixed-size values use the compact header; the variable-size writers below use begin/finish
    // so that their size is measured after writing.
    writeHeader(parcel, id, 4)
    parcel.writeInt(if (value) 1 else 0)
}

fun writeBundle(parcel: Parcel, id: Int, bundle: Bundle?, writeNull: Boolean) {
    if (bundle == null) {
        if (writeNull) {
            writeHeader(parcel, id, 0)
        }
        return
    }
    // begin and finish must pair around the body, because finish overwrites the int just before
    // start.
    val start = beginVariableData(parcel, id)
    parcel.writeBundle(bundle)
    finishVariableData(parcel, start)
}

fun writeBinder(parcel: Parcel, id: Int, binder: IBinder?, writeNull: Boolean) {
    if (binder == null) {
        if (writeNull) {
            writeHeader(parcel, id, 0)
        }
        return
    }
    val start = beginVariableData(parcel, id)
    parcel.writeStrongBinder(binder)
    finishVariableData(parcel, start)
}

fun writeLongObject(parcel: Parcel, id: Int, value: Long?, writeNull: Boolean) {
    if (value == null) {
        if (writeNull) {
            writeHeader(parcel, id, 0)
        }
        return
    }
    writeHeader(parcel, id, 8)
    parcel.writeLong(value)
}

fun writeParcelable(parcel: Parcel, id: Int, parcelable: Parcelable?, flags: Int, writeNull: Boolean) {
    if (parcelable == null) {
        if (writeNull) {
            writeHeader(parcel, id, 0)
        }
        return
    }
    val start = beginVariableData(parcel, id)
    parcelable.writeToParcel(parcel, flags)
    finishVariableData(parcel, start)
}

fun writeString(parcel: Parcel, id: Int, value: String?, writeNull: Boolean) {
    if (value == null) {
        if (writeNull) {
            writeHeader(parcel, id, 0)
        }
        return
    }
    val start = beginVariableData(parcel, id)
    parcel.writeString(value)
    finishVariableData(parcel, start)
}

fun writeStringList(parcel: Parcel, id: Int, list: List<String>?, writeNull: Boolean) {
    if (list == null) {
        if (writeNull) {
            writeHeader(parcel, id, 0)
        }
        return
    }
    val start = beginVariableData(parcel, id)
    parcel.writeStringList(list)
    finishVariableData(parcel, start)
}

/**
 * The body is a count followed, for each element, by either a size-prefixed parcelable or a bare 0
 * for null.
 */
fun <T : Parcelable> writeTypedArray(
    parcel: Parcel,
    id: Int,
    parcelables: Array<T?>?,
    flags: Int,
    writeNull: Boolean
) {
    if (parcelables == null) {
        if (writeNull) {
            writeHeader(parcel, id, 0)
        }
        return
    }
    val start = beginVariableData(parcel, id)
    val length = parcelables.size
    parcel.writeInt(length)
    for (index in 0 until length) {
        val parcelable = parcelables[index]
        if (parcelable == null) {
            parcel.writeInt(0)
        } else {
            writeParcelableWithSize(parcel, parcelable, flags)
        }
    }
    finishVariableData(parcel, start)
}

/**
 * Uses the same layout as writeTypedArray, but elements are always written with flags 0.
 */
fun <T : Parcelable> writeTypedList(parcel: Parcel, id: Int, list: List<T?>?, writeNull: Boolean) {
    if (list == null) {
        if (writeNull) {
            writeHeader(parcel, id, 0)
        }
        return
    }
    val start = beginVariableData(parcel, id)
    val size = list.size
    parcel.writeInt(size)
    for (index in 0 until size) {
        val parcelable = list[index]
        if (parcelable == null) {
            parcel.writeInt(0)
        } else {
            writeParcelableWithSize(parcel, parcelable, 0)
        }
    }
    finishVariableData(parcel, start)
}
