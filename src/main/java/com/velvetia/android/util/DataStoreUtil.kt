/*
 * Keeps the app's settings in one Preferences DataStore and exposes each setting through a suspend
 * setter and a Flow getter. Each setter writes its key inside one edit transaction. Each getter
 * wraps the store's data flow in a private emitter class that turns every Preferences snapshot
 * into one typed value, either with a default or by skipping the snapshot when the key is unset.
 * The getters then add a catch that logs a read failure and emits a fallback value. Pending
 * purchases are the only read-modify-write setting: they are kept as a string set and changed one
 * element at a time.
 */
package com.velvetia.android.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.melleto.networkservice.model.Language
import com.velvetia.android.model.ConsentChoice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

/**
 * The preferencesDataStore delegate gives one DataStore per process for the file "PREFERENCES", so
 * every key below lives in that same file.
 */
val Context.dataStore by preferencesDataStore("PREFERENCES")

/**
 * These strings are the names under which values are saved on disk. Renaming one makes values
 * saved under the old name unreadable through these functions.
 */
private val tokenKey = stringPreferencesKey("TOKEN")
private val languageKey = stringPreferencesKey("LANGUAGE")
private val iabStringKey = stringPreferencesKey("IABSTRING")
private val searchHistoryKey = stringPreferencesKey("SEARCH_HISTORY")
private val uuidKey = stringPreferencesKey("UUID")
private val splashPortraitImageUrlKey = stringPreferencesKey("SPLASH_PORTRAIT_IMAGE_URL")
private val splashLandscapeImageUrlKey = stringPreferencesKey("SPLASH_LANDSCAPE_IMAGE_URL")
private val splashImageDurationKey = intPreferencesKey("SPLASH_IMAGE_DURATION")
private val previousUserInfoRetrievedKey = booleanPreferencesKey("NEED_TO_RETRIEVE_PREVIOUS_USER_INFO")
/**
 * A string set, so the same purchase string is held at most once.
 */
private val pendingPurchasesKey = stringSetPreferencesKey("PENDING_PURCHASES")
private val storeAppVersionKey = stringPreferencesKey("STORE_APP_VERSION")

private val TAG = "DataStoreUtil"

/**
 * Adapts a collector of String into a collector of Preferences. It is called once for each
 * snapshot that data emits, and an unset portrait URL becomes "" so that every snapshot yields a
 * value.
 */
private class SplashPortraitEmitter(
    private val delegate: FlowCollector<String>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        delegate.emit(value[splashPortraitImageUrlKey] ?: "")
    }
}

private class SplashDurationEmitter(
    private val delegate: FlowCollector<Int>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // 1500 is the same value getSplashImageDuration emits on a read error, so an unset
        // duration and a failed read look alike to callers.
        delegate.emit(value[splashImageDurationKey] ?: 1500)
    }
}

private class SplashLandscapeEmitter(
    private val delegate: FlowCollector<String>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        delegate.emit(value[splashLandscapeImageUrlKey] ?: "")
    }
}

/**
 * Snapshots without a token are skipped rather than mapped to a default, so a collector receives
 * nothing until setToken has stored one.
 */
private class TokenEmitter(
    private val delegate: FlowCollector<String>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        value[tokenKey]?.let {
            delegate.emit(it)
        }
    }
}

/**
 * Like TokenEmitter, this skips snapshots where no search history JSON is stored.
 */
private class SearchKeywordEmitter(
    private val delegate: FlowCollector<String>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        value[searchHistoryKey]?.let {
            delegate.emit(it)
        }
    }
}

private class UuidEmitter(
    private val delegate: FlowCollector<String>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset UUID becomes "" (as util/UuidEmitter.kt does): MainActivity.setUuid then makes one.
        delegate.emit(value[uuidKey] ?: "")
    }
}

/**
 * Skips snapshots without a stored IAB string, so collectors see a value only once setIabString
 * has run or a read fails.
 */
private class IabStringEmitter(
    private val delegate: FlowCollector<String>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        value[iabStringKey]?.let {
            delegate.emit(it)
        }
    }
}

private class LanguageEmitter(
    private val delegate: FlowCollector<String>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset language falls back to Language.KO (as util/LanguageEmitter.kt does), so a first
        // start still gets a language and its content.
        delegate.emit(value[languageKey] ?: com.melleto.networkservice.model.Language.KO.value)
    }
}

private class PreviousUserInfoEmitter(
    private val delegate: FlowCollector<Boolean>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset flag reads as false.
        delegate.emit(value[previousUserInfoRetrievedKey] ?: false)
    }
}

private class PendingPurchasesEmitter(
    private val delegate: FlowCollector<Set<String>>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key reads as an empty set, so callers never have to handle null.
        delegate.emit(value[pendingPurchasesKey] ?: emptySet())
    }
}

private class StoreAppVersionEmitter(
    private val delegate: FlowCollector<String>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Skips snapshots without a stored store app version.
        value[storeAppVersionKey]?.let {
            delegate.emit(it)
        }
    }
}

/**
 * The read and the write happen in one edit transaction, so concurrent add and remove calls are
 * applied one after another rather than overwriting each other. Example: with {"a"} stored, adding
 * "b" gives {"a","b"}, and adding "a" again leaves {"a"}.
 */
suspend fun DataStore<Preferences>.addPendingPurchase(purchase: String) {
    edit { pref ->
        val current = pref[pendingPurchasesKey] ?: emptySet()
        pref[pendingPurchasesKey] = current + purchase
    }
}

/**
 * Removing a string that is not in the set leaves the set unchanged, but the key is still written;
 * with nothing stored, the result is an empty set.
 */
suspend fun DataStore<Preferences>.removePendingPurchase(purchase: String) {
    edit { pref ->
        val current = pref[pendingPurchasesKey] ?: emptySet()
        pref[pendingPurchasesKey] = current - purchase
    }
}

/**
 * Each setter replaces one key in its own transaction. Every getter flow that is being collected
 * then receives the new snapshot through data.
 */
suspend fun DataStore<Preferences>.storeSplashPortraitImageUrl(portraitImageUrl: String) {
    edit { pref ->
        pref[splashPortraitImageUrlKey] = portraitImageUrl
    }
}

suspend fun DataStore<Preferences>.storeSplashLandscapeImageUrl(landscapeImageUrl: String) {
    edit { pref ->
        pref[splashLandscapeImageUrlKey] = landscapeImageUrl
    }
}

/**
 * The duration is stored as given, with no range check.
 */
suspend fun DataStore<Preferences>.storeSplashImageDuration(duration: Int) {
    edit { pref ->
        pref[splashImageDurationKey] = duration
    }
}

/**
 * Collectors of getToken that have received nothing yet get their first value after this call.
 */
suspend fun DataStore<Preferences>.setToken(token: String) {
    edit { pref ->
        pref[tokenKey] = token
    }
}

suspend fun DataStore<Preferences>.setLanguage(language: String) {
    edit { pref ->
        pref[languageKey] = language
    }
}

suspend fun DataStore<Preferences>.storeSearchKeywordJsonString(jsonString: String) {
    edit { pref ->
        pref[searchHistoryKey] = jsonString
    }
}

suspend fun DataStore<Preferences>.storeUuid(uuid: String) {
    edit { pref ->
        pref[uuidKey] = uuid
    }
}

suspend fun DataStore<Preferences>.setIabString(iabString: String) {
    edit { pref ->
        pref[iabStringKey] = iabString
    }
}

/**
 * Stores the flag that isPreviousUserInfoRetrieved reads, where unset means false.
 */
suspend fun DataStore<Preferences>.setPreviousUserInfoRetrieved(b: Boolean) {
    edit { pref ->
        pref[previousUserInfoRetrievedKey] = b
    }
}

suspend fun DataStore<Preferences>.setStoreAppVersion(version: String) {
    edit { pref ->
        pref[storeAppVersionKey] = version
    }
}

fun DataStore<Preferences>.getPendingPurchases(): Flow<Set<String>> =
    object : Flow<Set<String>> {
        override suspend fun collect(collector: FlowCollector<Set<String>>) {
            // The flow is cold: each collect starts a new collection of data, and the emitter is
            // called for every change the store publishes.
            data.collect(PendingPurchasesEmitter(collector))
        }
    }
    .catch { e ->
        "error while getting hasPendingPurchase info fromm datastore - $e".let {
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = Throwable(it),
                report = Logger.buildReport(message = it)
            )
        }
        // catch only handles exceptions thrown upstream. After the fallback is emitted the flow
        // completes, so later writes are not seen by that collector.
        emit(emptySet())
    }

fun DataStore<Preferences>.getSplashPortraitImageUrl(): Flow<String> =
    object : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            data.collect(SplashPortraitEmitter(collector))
        }
    }
    .catch { e ->
        "error while getting Splash Portrait Image Url from datastore - $e".let {
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = Throwable(it),
                report = Logger.buildReport(message = it)
            )
        }
        emit("")
    }

fun DataStore<Preferences>.getSplashLandscapeImageUrl(): Flow<String> =
    object : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            data.collect(SplashLandscapeEmitter(collector))
        }
    }
    .catch { e ->
        "error while getting Splash Landscape Image Url from datastore - $e".let {
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = Throwable(it),
                report = Logger.buildReport(message = it)
            )
        }
        // The same "" that an unset landscape URL gives.
        emit("")
    }

fun DataStore<Preferences>.getSplashImageDuration(): Flow<Int> =
    object : Flow<Int> {
        override suspend fun collect(collector: FlowCollector<Int>) {
            data.collect(SplashDurationEmitter(collector))
        }
    }
    .catch { e ->
        "error while getting Splash Image Duration from datastore - $e".let {
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = Throwable(it),
                report = Logger.buildReport(message = it)
            )
        }
        // 1500, the same default SplashDurationEmitter uses.
        emit(1500)
    }

fun DataStore<Preferences>.getToken(): Flow<String> =
    object : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            data.collect(TokenEmitter(collector))
        }
    }
    .catch { e ->
        "Error while getting token from datastore - $e".let {
            // Passes the caught exception itself as the throwable, so its own stack trace reaches
            // Logger.error.
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = e,
                report = Logger.buildReport(message = it)
            )
        }
        // Because an unset token emits nothing, a collector sees "" here only after a read failure
        // or if "" was stored.
        emit("")
    }

fun DataStore<Preferences>.getLanguage(): Flow<String> =
    object : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            data.collect(LanguageEmitter(collector))
        }
    }
    .catch { e ->
        "error while getting language from datastore - $e".let {
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = Throwable(it),
                report = Logger.buildReport(message = it)
            )
        }
        // Language.KO.value, the same value LanguageEmitter gives when no language is set.
        emit(Language.KO.value)
    }

fun DataStore<Preferences>.getSearchKeywordJsonString(): Flow<String> =
    object : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            // Emits the stored JSON text as it is; parsing it is left to the collector.
            data.collect(SearchKeywordEmitter(collector))
        }
    }
    .catch { e ->
        "error while getting search keyword json string from datastore - $e".let {
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = Throwable(it),
                report = Logger.buildReport(message = it)
            )
        }
        // "" on a failure, while an unset history emits nothing at all.
        emit("")
    }

fun DataStore<Preferences>.getUuid(): Flow<String> =
    object : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            data.collect(UuidEmitter(collector))
        }
    }
    .catch { e ->
        "error while getting uuid - $e".let {
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = Throwable(it),
                report = Logger.buildReport(message = it)
            )
        }
        // "" is also what an unset UUID gives, so a read failure looks the same as no UUID.
        emit("")
    }

fun DataStore<Preferences>.getIabString(): Flow<String> =
    object : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            data.collect(IabStringEmitter(collector))
        }
    }
    .catch { e ->
        "error while getting IAB String from datastore - $e".let {
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = Throwable(it),
                report = Logger.buildReport(message = it)
            )
        }
        // On a read failure this emits ConsentChoice.OPT_IN.value, although an unset IAB string
        // emits nothing.
        emit(ConsentChoice.OPT_IN.value)
    }

fun DataStore<Preferences>.isPreviousUserInfoRetrieved(): Flow<Boolean> =
    object : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            data.collect(PreviousUserInfoEmitter(collector))
        }
    }
    .catch { e ->
        "error while getting Previous User Info Retrieved from datastore - $e".let {
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = Throwable(it),
                report = Logger.buildReport(message = it)
            )
        }
        // false, the same as an unset flag.
        emit(false)
    }

fun DataStore<Preferences>.getStoreAppVersion(): Flow<String> =
    object : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            data.collect(StoreAppVersionEmitter(collector))
        }
    }
    .catch { e ->
        "error while getting Store App Version from datastore - $e".let {
            Logger.error(
                logTag = TAG,
                message = it,
                throwable = Throwable(it)
            )
        }
        // "" on a failure; an unset version emits nothing.
        emit("")
    }
