/*
 * Resolves a 36-character device uid and keeps it in the `uid` field, in the "sg_config"
 * preferences (encrypted) and as the name of an empty ".jpg" marker file under `configDir` in the
 * shared Documents directory. `loadUid` answers at once from cache when it can; otherwise it
 * starts `SdkInitializer.init` and arms a 15-second fallback, and whichever of `initUid` or
 * `fallbackInit` runs first calls `dispatchCallback`. In `initUid` a marker file name wins, then
 * the ".uid" file, then a fresh random id with prefix "1"; `getUid` instead generates an id with
 * prefix "0" and stores it only in preferences.
 */
package com.cydator.device

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cydator.startup.SdkInitializer
import com.cydator.logging.ErrorLogger
import java.io.File
import java.io.FileInputStream
import java.nio.charset.StandardCharsets
import java.security.SecureRandom

object DeviceConfig {
    @JvmField
    var uid: String = ""
    @JvmField
    var currentCallback: Callback? = null
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val configDir = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DOCUMENTS
    ).toString() + "/geviceconfig"

    interface Callback {
        fun onComplete()
    }

    @JvmStatic
    fun getUid(context: Context): String =
        readUid(context, true)

    @JvmStatic
    fun loadUid(activity: Activity, callback: Callback?) {
        // Stored before any branch so that the cached path and both asynchronous paths dispatch to
        // this same callback.
        currentCallback = callback
        val cached = readUid(activity, false)
        if (UidChecks.hasValue(cached)) {
            dispatchCallback()
            return
        }
        // Fallback: run the callback if the init result does not arrive within 15 seconds
        mainHandler.postDelayed({ fallbackInit() }, 15_000L)
        SdkInitializer.init(activity) { isGranted ->
            initUid(activity, isGranted)
        }
    }

    private fun initUid(activity: Activity, isGranted: Boolean) {
        // Cancels the pending 15-second fallback; passing null removes every callback and message
        // queued on the shared main handler, not only that one.
        mainHandler.removeCallbacksAndMessages(null)
        if (isGranted) {
            try {
                val dirUid = readUidFromDir()
                if (dirUid.isNotEmpty()) {
                    uid = dirUid
                } else {
                    uid = readUidFile()
                    // A uid found in the .uid file is reused; otherwise a new one starting with
                    // "1" is generated. Either way a marker file named after it is created, so
                    // `readUidFromDir` finds it on later runs.
                    uid = createJpgFile(if (uid.isEmpty()) appendRandomId("1") else uid)
                }
                if (uid.isNotEmpty()) {
                    val prefs = activity.getSharedPreferences("sg_config", Context.MODE_PRIVATE)
                    prefs.edit().putString("uid", UidCipher.encrypt(uid)).apply()
                }
            } catch (e: Exception) {
                Log.d("", ">>>>>>>>>>>>>>>>>>>>>>>> initUid exception ${e.message}")
            }
        }
        // Runs even when access was not granted or reading threw, so the caller still receives
        // onComplete.
        dispatchCallback()
    }

    private fun fallbackInit() {
        Log.d("", ">>>>>>>>>>>>>>>>>>>>>>>> 兜底初始化执行 $uid")
        dispatchCallback()
    }

    // Placeholder uid of 36 zeros, used when the stored value is invalid
    fun placeholderUid(): String {
        return "0".repeat(36)
    }

    fun dispatchCallback() {
        currentCallback?.let { callback ->
            Handler(Looper.getMainLooper()).post { notifyCallback(callback) }
        }
        currentCallback = null
    }

    fun readUidFromDir(): String {
        return try {
            val configDirectory = File(configDir)
            if (!configDirectory.exists()) {
                configDirectory.mkdirs()
            }
            val jpgName = findJpgName()
            if (jpgName.isNotEmpty()) {
                // For example "1abc….jpg" yields "1abc…", which becomes the uid.
                jpgName.replace(".jpg", "")
            } else ""
        } catch (e: Exception) {
            Log.d("", ">>>>>>>>>>>>>>>>>>>>>>Exception ${e.message}")
            ""
        }
    }

    /**
     * Returns the first regular file with a "jpg" extension in listing order; `listFiles` has no
     * defined order, so with several markers any one of them may be chosen.
     */
    fun findJpgName(): String {
        val dir = File(configDir)
        if (dir.exists() && dir.isDirectory) {
            dir.listFiles()?.forEach { file ->
                if (file.isFile && file.extension == "jpg") {
                    return file.name
                }
            }
        }
        return ""
    }

    fun readUidFile(): String {
        var rawUid = ""
        return try {
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".config/.sg/.uid")
            if (!file.exists() || !file.canRead()) {
                return ""
            }
            val buf = ByteArray(1024)
            // Reads once, at most 1024 bytes. On an empty file `read` returns -1, the String
            // constructor throws and the outer catch returns the empty `rawUid`.
            val n = FileInputStream(file).use { fis -> fis.read(buf, 0, buf.size) }
            val fileText = String(buf, 0, n, StandardCharsets.UTF_8)
            rawUid = try {
                UidCipher.decrypt(fileText, "")
            } catch (e: Exception) {
                ErrorLogger.log(Log.getStackTraceString(e))
                // Undecryptable content is taken as read, and has to pass the same length check
                fileText
            }
            // Any result whose length is not exactly 36, whether decrypted or taken raw, is
            // replaced by the placeholder.
            if (rawUid.length != 36) {
                rawUid = placeholderUid()
            }
            rawUid
        } catch (e: Exception) {
            ErrorLogger.log(Log.getStackTraceString(e))
            rawUid
        }
    }

    fun createJpgFile(random: String): String {
        val jpgFile = File(configDir, "$random.jpg")
        if (!jpgFile.exists()) {
            jpgFile.createNewFile()
        }
        return random
    }

    /**
     * Checks the cached field first, then the decrypted preference, then optionally generates a
     * new id. A stored value that decrypts to null or to a length other than 36 is replaced by the
     * placeholder and cached.
     */
    fun readUid(context: Context, generateIfNeeded: Boolean): String {
        if (uid.isNotEmpty()) {
            Log.d("", uid)
            return uid
        }
        val prefs = context.getSharedPreferences("sg_config", Context.MODE_PRIVATE)
        var actualUid = prefs.getString("uid", "")
        if (UidChecks.hasValue(actualUid)) {
            actualUid = UidCipher.decrypt(actualUid, "")
            if (actualUid == null || actualUid.length != 36) {
                actualUid = placeholderUid()
                uid = actualUid
                return uid
            }
        }
        // Only `getUid` passes true. `loadUid` passes false, so a missing value there falls
        // through to the asynchronous path instead.
        if (generateIfNeeded && UidChecks.isMissing(actualUid)) {
            actualUid = appendRandomId("0")
            uid = actualUid
            prefs.edit().putString("uid", UidCipher.encrypt(actualUid)).apply()
        }
        return actualUid ?: ""
    }

    fun appendRandomId(prefix: String): String {
        val sb = StringBuilder(prefix)
        val random = SecureRandom()
        val characters = "0123456789abcdefghijklmnopqrstuvwxyz"
        val randomString = StringBuilder()
        // The range 0..34 gives 35 characters; with the one-character prefix, the id totals 36 and
        // passes the length checks.
        for (i in 0..34) {
            val index = random.nextInt(characters.length)
            randomString.append(characters[index])
        }
        sb.append(randomString.toString())
        return sb.toString()
    }

    private fun notifyCallback(callback: Callback) {
        callback.onComplete()
    }
}
