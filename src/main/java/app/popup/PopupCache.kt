/*
 * Keeps one process-wide map from built unit ids to cache entries and answers status queries
 * against it. Keys are turned into unit ids through KeyUtils.buildKey with the fixed source id,
 * and an empty unit id means the key cannot be cached. register first prunes expired or stale
 * entries, then applies the disabled, supported-key and blocking checks before adding an entry for
 * the current key. Most paths then end in resetEntry, which makes sure one fixed key always has a
 * fresh entry. The map is a plain HashMap with no locking, so calls are expected from one thread.
 */
package app.popup

import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import app.base.AppConstants
import app.base.common.util.AbTestManager
import app.common.util.helper.AppUtils
import core.app.common.Strings as StringDecoder
import app.ad.core.popup.Status
import app.ad.core.popup.key.KeyUtils
import app.ad.core.settings.Config

object PopupCache {

    private val sourceId = AppConstants.SOURCE_ID

    /**
     * Owns every CacheEntry; entries removed during pruning are released here, so other code
     * should not keep using an entry after it leaves this map.
     */
    private val entries = HashMap<String/*key*/, CacheEntry>()

    private var lastCheckTime: Long = 0L

    /**
     * Keys listed here skip the shared READY shortcut in resolveStatus and fall through to their
     * own and their concurrent keys' status.
     */
    val ignoredKeys = arrayOf(
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")
    )

    /**
     * 并发
     */
    fun resolveStatus(key: String, concurrentKeys: List<String>?): Status? {

        StringDecoder.decode("")
        // Unless the key is ignored, a READY entry under one fixed shared key wins over the
        // caller's own status.
        if (key !in ignoredKeys) {
            if (getStatus(StringDecoder.decode("")) == Status.READY) {
                return Status.READY
            }
        }

        // Any concurrent key in READY also wins; for example, with concurrentKeys of a and b where
        // only b is READY, the result is READY even if the own key is still LOADING.
        concurrentKeys?.run {
            this.forEach {
                val s = getStatus(it)
                if (s == Status.READY) {
                    return Status.READY
                }
            }
        }

        // Falls back to the key's own status, which is null when no entry exists or the unit id is
        // empty.
        return getStatus(key)
    }

    /**
     * 取得状态
     */
    fun getStatus(key: String): Status? {
        val unitId = KeyUtils.buildKey(sourceId, key)
        // An empty unit id means the key has no cache slot, so null is returned instead of a map
        // lookup.
        if (TextUtils.isEmpty(unitId)) {
            return null
        }
        return entries[unitId]?.status
    }

    /**
     * [currentKey] 当前注册的 key
     * [forceKeys] 处于活动状态时阻止注册的 key
     */
    fun register(currentKey: String, forceKeys: List<String>?) {

        StringDecoder.decode("")

        val TAG = StringDecoder.decode("")

        if (AppUtils.isDebug()) {
            Log.e(TAG, AppUtils.tagOf(PopupCache) + StringDecoder.decode("") + currentKey + StringDecoder.decode("") + forceKeys)
        }

        if (entries.isNotEmpty()) {

            val nowTime = SystemClock.elapsedRealtime()

            // Keys are collected first and removed after the loop, because removing from a HashMap
            // while iterating it throws ConcurrentModificationException.
            val needRemoveFromEntries = ArrayList<String>(2)


            StringDecoder.decode("")
            for (entry in entries) {

                val isExpired =
                    entry.value.status == Status.EXPIRED
                // 1000 * 60 * 30 is 1,800,000 ms, so an entry created more than 30 minutes of
                // elapsedRealtime ago is dropped even if its status is not EXPIRED.
                val isTooOld =
                    nowTime - entry.value.time > 1000 * 60 * 30

                if (
                    isExpired ||
                    isTooOld
                ) {
                    needRemoveFromEntries.add(entry.key)
                }
            }

            if (needRemoveFromEntries.isNotEmpty()) {
                needRemoveFromEntries.forEach {
                    // Each removed entry is released; a key that is already gone yields null and
                    // is skipped.
                    entries.remove(it)?.release()
                }
            }
        }

        // When disabled, pruning still happens, but nothing is registered and resetEntry is not
        // called.
        if (Config.isDisabled()) {
            val TAG1 = StringDecoder.decode("")
            if (AppUtils.isDebug()) {
                Log.e(TAG1, AppUtils.tagOf(PopupCache) + StringDecoder.decode(""))
            }
            return
        }

        if (!KeyUtils.isSupported(currentKey)) {
            val TAG1 = StringDecoder.decode("")
            if (AppUtils.isDebug()) {
                Log.e(TAG1, AppUtils.tagOf(PopupCache) + StringDecoder.decode("") + currentKey + StringDecoder.decode(""))
            }
            return
        } else {
            // Under this A/B flag, an entry for one fixed key that is LOADING or READY blocks
            // registration entirely, and this early return also skips resetEntry.
            if (AbTestManager.isEnabled(StringDecoder.decode(""))) {
                val TAG = StringDecoder.decode("")
                if (AppUtils.isDebug()) {
                    Log.e(TAG, AppUtils.tagOf(PopupCache) + StringDecoder.decode(""))
                }
                val unitId = KeyUtils.buildKey(sourceId, StringDecoder.decode(""))
                if (!TextUtils.isEmpty(unitId)) {
                    val status = entries[unitId]?.status
                    if (
                        Status.LOADING == status
                        || Status.READY == status
                    ) {
                        val TAG1 = StringDecoder.decode("")
                        if (AppUtils.isDebug()) {
                            Log.e(
                                TAG1,
                                AppUtils.tagOf(
                                    PopupCache
                                ) + StringDecoder.decode("") + status + StringDecoder.decode("") + currentKey + StringDecoder.decode("")
                            )
                        }
                        return
                    }
                }
            } else {
                val TAG = StringDecoder.decode("")
                if (AppUtils.isDebug()) {
                    Log.e(TAG, AppUtils.tagOf(PopupCache) + StringDecoder.decode(""))
                }
            }
            // A force key that is LOADING or READY blocks registering the current key, but unlike
            // the A/B branch this path still calls resetEntry before returning.
            if (!forceKeys.isNullOrEmpty()) {
                forceKeys.forEach { key ->
                    val unitId = KeyUtils.buildKey(sourceId, key)
                    if (!TextUtils.isEmpty(unitId)) {
                        val status = entries[unitId]?.status
                        if (
                            Status.LOADING == status
                            || Status.READY == status
                        ) {
                            val TAG1 = StringDecoder.decode("")
                            if (AppUtils.isDebug()) {
                                Log.e(
                                    TAG1, AppUtils.tagOf(
                                        PopupCache
                                    ) + StringDecoder.decode("") + key + StringDecoder.decode("") + status + StringDecoder.decode("") + currentKey + StringDecoder.decode("")
                                )
                            }
                            resetEntry()
                            return
                        }
                    }
                }
            }

            val unitId = KeyUtils.buildKey(sourceId, currentKey)

            // An empty unit id means the current key cannot be cached, so the method returns
            // without calling resetEntry.
            if (TextUtils.isEmpty(unitId)) {
                val TAG = StringDecoder.decode("")
                if (AppUtils.isDebug()) {
                    Log.e(TAG, AppUtils.tagOf(PopupCache) + StringDecoder.decode("") + currentKey + StringDecoder.decode(""))
                }
                return
            } else {
                // An existing entry for the same unit id is kept as is; registering twice neither
                // replaces it nor resets its time or status.
                if (entries.containsKey(unitId)) {
                    val TAG = StringDecoder.decode("")
                    if (AppUtils.isDebug()) {
                        Log.e(TAG, AppUtils.tagOf(PopupCache) + StringDecoder.decode("") + currentKey + StringDecoder.decode("") + unitId + StringDecoder.decode(""))
                    }
                } else {
                    // New entries are created with a null final argument, while resetEntry passes
                    // an empty lambda for its fixed key.
                    entries[unitId] = CacheEntry(
                        sourceId,
                        currentKey,
                        unitId,
                        null
                    )
                    val TAG = StringDecoder.decode("")
                    if (AppUtils.isDebug()) {
                        Log.e(
                            TAG,
                            AppUtils.tagOf(PopupCache) + StringDecoder.decode("") + currentKey + StringDecoder.decode("") + unitId + StringDecoder.decode("")
                        )
                    }
                }
            }
        }
        // Reached only after a successful or duplicate registration, so the fixed key's entry is
        // refreshed on every such call.
        resetEntry()
    }

    /**
     * 重制项
     * 将上次的状态移除置空
     */
    fun resetEntry() {

        val TAG = StringDecoder.decode("")
        if (AppUtils.isDebug()) {
            Log.e(TAG, AppUtils.tagOf(PopupCache) + StringDecoder.decode("") + Config.isDisabled())
        }

        // When disabled, the fixed key's entry is neither removed nor recreated.
        if (Config.isDisabled()) {
            return
        }

        val key = StringDecoder.decode("")

        val unitId = KeyUtils.buildKey(sourceId, key)
        if (!TextUtils.isEmpty(unitId)) {
            val entity = entries[unitId]
            val TAG1 = StringDecoder.decode("")
            if (AppUtils.isDebug()) {
                Log.e(
                    TAG1,
                    AppUtils.tagOf(PopupCache) + StringDecoder.decode("") + key + StringDecoder.decode("") + unitId + StringDecoder.decode("") + (entity?.status ?: StringDecoder.decode(
                        ""
                    ))
                )
            }

            // A missing entry makes the remove a no-op; only an EXPIRED entry is really discarded
            // here, and unlike pruning it is not released.
            if (
                entity == null || entity.status == Status.EXPIRED
            ) {
                entries.remove(unitId)
            }

            // After this check the fixed key always has an entry unless its unit id is empty; a
            // LOADING or READY entry is left untouched.
            if (!entries.containsKey(unitId)) {
                entries[unitId] = CacheEntry(sourceId, key, unitId) { }
            }
        }
    }

    /**
     * Unlike getStatus, this does not check for an empty unit id and looks up whatever buildKey
     * returns.
     */
    fun getEntry(key: String): CacheEntry? = entries[KeyUtils.buildKey(sourceId, key)]
}
