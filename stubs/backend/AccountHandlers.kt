// Stands in for the app's backend server, which can't be had here: accounts and devices (identities), profiles
// (users) and the billing state (billings; every user is on the free plan, which only the store could change).
package backend

import com.briralix.managers.LocationSettingsResult
import com.briralix.retrofit.models.RfFirebaseToken
import com.briralix.retrofit.models.user.RfLoggedInUserAndStatus
import com.briralix.retrofit.models.user.RfLoggedInUserAndStatusAndDevice
import com.briralix.retrofit.models.user.RfProfileInformation
import com.briralix.retrofit.models.user.RfSubscriptionInformation
import com.briralix.retrofit.models.user.RfUser
import java.security.SecureRandom

private val random = SecureRandom()

fun randomToken(bytes: Int = 24): String {
    val buffer = ByteArray(bytes).also { random.nextBytes(it) }
    return buffer.joinToString("") { "%02x".format(it) }
}

// The Firebase Auth stand-in's provider ids, as the app shows them ("PASSWORD" is the one it names).
private fun providerName(provider: String) = when (provider) {
    "password" -> "PASSWORD"
    "google.com" -> "GOOGLE"
    "facebook.com" -> "FACEBOOK"
    else -> provider.uppercase()
}

private fun status(u: User) = when {
    u.provider == "PASSWORD" && !u.verified -> "EMAIL_NOT_VERIFIED"
    !u.registered -> "NEED_PROVIDE_DETAILS"
    else -> "AUTHENTICATED"
}

private fun <T : RfLoggedInUserAndStatus> T.fill(u: User?, statusName: String): T {
    user = u?.let { ownUser(it) }
    status = statusName
    isNeedEmail = u != null && u.email.isBlank()
    MIN_APP_VERSION = Store.minAppVersion
    LATEST_APP_VERSION = Store.latestAppVersion
    return this
}

private fun isNewer(candidate: String, than: String?): Boolean {
    if (than == null) return true
    val a = candidate.split('.').map { it.toIntOrNull() ?: return false }
    val b = than.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val x = a.getOrElse(i) { 0 }; val y = b.getOrElse(i) { 0 }
        if (x != y) return x > y
    }
    return false
}

// The latest app version is the newest one any device has reported.
private fun noteVersion(call: Call) {
    val version = call.body.str("versionName") ?: return
    if (isNewer(version, Store.latestAppVersion)) Store.latestAppVersion = version
}

// The id token of the Firebase Auth stand-in: "fbtoken:<uid>:<email>:<verified>:<provider>".
private fun loginOrRegister(call: Call): Answer {
    noteVersion(call)
    val idToken = call.body.str("idToken")
    if (idToken.isNullOrBlank()) return ok(RfLoggedInUserAndStatusAndDevice().fill(null, "UNAUTHENTICATED"))
    val parts = idToken.split(':')
    if (parts.size < 5 || parts[0] != "fbtoken" || parts[1].isBlank()) return error("INVALID_ID_TOKEN", "The sign-in token is not valid")
    val uid = parts[1]
    val provider = parts.last()
    val verified = parts[parts.size - 2] == "true"
    val email = parts.subList(2, parts.size - 2).joinToString(":")
    var user = Store.users.values.firstOrNull { it.uid == uid }
    if (provider != "custom") {
        // An account without an email address can't be used: no device; the app asks for an email only when the
        // status is not UNAUTHENTICATED.
        if (email.isBlank() && (user == null || user.email.isBlank())) {
            return ok(RfLoggedInUserAndStatusAndDevice().fill(null, "NEED_PROVIDE_DETAILS").apply { isNeedEmail = true })
        }
        if (user == null) {
            user = User(Store.newId(), uid).also { Store.users[it.id] = it }
            Store.contacts += ContactRec(Store.newId(), user.id, user.id, Store.now())
        }
        if (email.isNotBlank()) user.email = email
        user.provider = providerName(provider)
        user.verified = verified
    } else if (user == null) {
        return error("INVALID_ID_TOKEN", "No account belongs to this sign-in")
    }
    val deviceId = call.body.str("deviceId")
    val device = Store.devices.values.firstOrNull { it.userId == user.id && it.deviceId == deviceId && !it.revoked && deviceId != null }
        ?: Device(randomToken(), user.id, deviceId).also { Store.devices[it.token] = it }
    return ok(RfLoggedInUserAndStatusAndDevice().fill(user, status(user)).apply {
        this.device = RfLoggedInUserAndStatusAndDevice.RfDevice().apply { secret = device.token }
    })
}

private fun finishRegistration(call: Call): Answer {
    val u = call.me
    val id = call.body.long("id")
    if (id != null && id != u.id) return error("NOT_ALLOWED", "This registration belongs to another user")
    val name = call.body.str("name")?.trim()
    if (name.isNullOrEmpty()) return error("NAME_REQUIRED", "A name is required")
    u.name = name
    call.body.str("pictureUrl")?.trim()?.takeIf { it.isNotEmpty() }?.let { u.pictureUrl = it }
    u.newsletter = call.body.bool("acceptedNewsletters") ?: false
    u.birthday = call.body.long("birthday")?.takeIf { it > 0 }
    u.registered = true
    return ok()
}

// The Realtime Database stand-in signs in with a custom token as the uid it carries: members get their own uid.
private fun customToken(call: Call, allowed: Boolean) =
    if (allowed) ok(RfFirebaseToken().apply { token = call.me.uid }) else error("NOT_ALLOWED", "You are not a member of this chat")

private fun profile(u: User) = RfProfileInformation().apply {
    billingPlan = RfUser.BILLING_PLAN.FREE; billingPlanEndTime = 0; birthday = u.birthday; name = u.name; email = u.email
    pictureUrl = u.pictureUrl; isHasNewsletterSubscription = u.newsletter
}

private fun updateProfile(call: Call): Answer {
    val u = call.me
    val value = call.body.opt("value") ?: return error("VALUE_REQUIRED", "A value is required")
    when (call.body.str("key")) {
        "name" -> u.name = value.asString.trim().ifEmpty { return error("NAME_REQUIRED", "A name is required") }
        "pictureUrl" -> u.pictureUrl = value.asString
        "newsletterSubscription" -> u.newsletter = value.asBoolean
        else -> return error("UNKNOWN_KEY", "This profile field can't be changed")
    }
    return ok(profile(u))
}

private fun record(call: Call, kind: String): Answer {
    call.me.records += kind to (call.data ?: bad("data is required"))
    return ok()
}

private fun freePlan() = RfSubscriptionInformation().apply { billingPlan = RfUser.BILLING_PLAN.FREE.name; billingPlanEndTime = 0 }

fun identityRoutes(): Map<String, (Call) -> Answer> = mapOf(
    "identities/loginOrRegisterDeviceViaFirebaseUser" to ::loginOrRegister,
    "identities/getDeviceUserAndStatus" to { c -> noteVersion(c); ok(RfLoggedInUserAndStatus().fill(c.me, status(c.me))) },
    "identities/logout" to { c -> c.device!!.revoked = true; ok() },
    "identities/finishRegistration" to ::finishRegistration,
    "identities/getFirebaseCustomToken" to { c -> customToken(c, Store.permOf(c.dataLong(), c.me.id) != null) },
    "identities/getFirebaseCustomTokenForChat" to { c ->
        val chatId = c.dataLong()
        customToken(c, Store.zones.values.any { it.chatId == chatId && Store.permOf(it.id, c.me.id) != null } ||
            Store.tickets[chatId]?.userId == c.me.id)
    },
    "users/getProfileInformation" to { c -> ok(profile(c.me)) },
    "users/updateProfileInformation" to ::updateProfile,
    "users/log" to { c -> record(c, "log") },
    "users/logRewards" to { c -> record(c, "rewards") },
    "users/updateDeviceInfo" to { c ->
        val state = c.obj().str("locationSettings")
        c.me.locationSettings = LocationSettingsResult.values().firstOrNull { it.name == state } ?: bad("locationSettings must be a LocationSettingsResult")
        ok()
    },
    "billings/getActiveSubscriptionDetails" to { ok(freePlan()) },
    // A purchase can only be verified with the store, which can't be reached here: it is kept, and the plan stays free.
    "billings/processPurchase" to { c -> record(c, "purchase"); ok(freePlan()) },
    "billings/activateBetaTrial" to {
        error("TRIAL_NOT_AVAILABLE", "A trial can only be granted through the store, which can't be reached here")
    },
    // The survey answers are kept; they grant nothing, so the profile comes back with its plan unchanged.
    "billings/processSurvey" to { c -> record(c, "survey"); ok(profile(c.me)) },
)
