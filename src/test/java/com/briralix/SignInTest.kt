/*
 * Drives the sign-in flows under Robolectric by starting at SplashActivity and following each
 * screen the app starts, launched with TestApp.launchNext. Each test then checks the new screen,
 * UserManager's status and the ACCESS_TOKEN in shared preferences. AppTest's reset clears
 * FirebaseAuth and UserManager before every test, so each test can create its own accounts.
 * FirebaseAuth's verifyEmail marks an account verified between steps. Provider sign-ins are
 * answered by feeding a result Intent back to the landing screen.
 */
package com.briralix

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import com.briralix.managers.UserManager
import com.briralix.ui.user.CompleteSignUpActivity
import com.briralix.ui.user.ResetPasswordActivity
import com.briralix.ui.user.SignInEmail
import com.briralix.ui.user.VerifyEmailActivity
import com.github.islamkhsh.CardSliderViewPager
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** The landing screen, email, Google and Facebook sign-in, password reset and email verification. */
@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTest() {

    /**
     * JUnit runs this after AppTest's reset and before the test body, so Picasso.get() has a
     * context by the time any screen loads images.
     */
    @Before
    fun setUp() {
        TestApp.picasso()
    }

    /**
     * The cast fails the test unless a signed-out Splash goes on to TermsAnimatedActivity.
     */
    private fun landing() = TestApp.launchNext(Robolectric.buildActivity(SplashActivity::class.java).setup().get()) as TermsAnimatedActivity

    /**
     * launchNext takes the started Intent off the list, so calling this twice on one landing
     * screen gives a new form each time.
     */
    private fun emailForm(terms: Activity): SignInEmail {
        terms.findViewById<View>(R.id.buttonEmailSignIn).performClick()
        return TestApp.launchNext(terms) as SignInEmail
    }

    /**
     * setText replaces whatever the fields held, so one form can be submitted again with other
     * values.
     */
    private fun SignInEmail.submit(email: String, password: String) {
        findViewById<EditText>(R.id.fieldEmail).setText(email)
        findViewById<EditText>(R.id.fieldPassword).setText(password)
        findViewById<View>(R.id.emailSignInButton).performClick()
    }

    private fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * The !! fails the test outright if sign-in left UserManager without a user and status.
     */
    private fun status() = UserManager.instance.loggedInUserAndStatus!!

    // The provider's sign-in screen a click started for a result (taken off both lists of started activities).
    private fun request(terms: Activity) = shadowOf(terms).nextStartedActivityForResult.also { shadowOf(terms).nextStartedActivity }

    @Test
    fun landingShowsIntroCardsLoopingVideoAndProviders() {
        val terms = landing()
        assertEquals(4, terms.findViewById<CardSliderViewPager>(R.id.fue_pager).adapter!!.itemCount)
        val video = shadowOf(terms.findViewById<VideoView>(R.id.video_background))
        assertEquals("android.resource://${terms.packageName}/${R.raw.background_compressed}", video.videoURIString)
        // The player is put in PREPARED state by hand, the state onPrepared expects, because
        // nothing prepares it here; the test then checks that the listener turned looping on.
        val player = MediaPlayer().also { shadowOf(it).setState(ShadowMediaPlayer.State.PREPARED) }
        video.onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping)

        // request() also drains the plain started list, so each click's checks see only the Intent
        // that click started. Google's request uses code 9001 and shows the overlay while it
        // waits.
        terms.findViewById<View>(R.id.buttonGoogleSignIn).performClick()
        assertEquals(9001, request(terms).requestCode)
        assertTrue(terms.visible(R.id.loadingOverlay))
        // None of the three provider clicks finishes the landing screen. Only the email button
        // starts SignInEmail without asking for a result.
        terms.findViewById<View>(R.id.buttonFacebookSignIn).performClick()
        assertEquals("com.facebook.katana", request(terms).intent.component!!.packageName)
        terms.findViewById<View>(R.id.buttonEmailSignIn).performClick()
        assertEquals(SignInEmail::class.java.name, shadowOf(terms).nextStartedActivity.component!!.className)
        assertFalse(terms.isFinishing)
    }

    /**
     * An empty email gets the required error at once. A malformed one gets its error only later,
     * hence the wait, and the overlay must be hidden again afterwards.
     */
    @Test
    fun emailRegistersANewAccountThenSignsItIn() {
        val terms = landing()
        val form = emailForm(terms)
        val email = form.findViewById<EditText>(R.id.fieldEmail)
        form.submit("", "secret-pw")
        assertEquals(form.getString(R.string.required), email.error.toString())
        form.submit("not-an-address", "secret-pw")
        TestApp.waitFor("invalid email") { email.error?.toString() == form.getString(R.string.invalid_email) }
        assertFalse(form.visible(R.id.loadingOverlay))

        // An unknown address registers and signs in at once. The form finishes,
        // VerifyEmailActivity opens, the status is EMAIL_NOT_VERIFIED for that email, and a
        // non-empty token is saved.
        form.submit("ann@example.com", "secret-pw")
        assertEquals(VerifyEmailActivity::class.java, TestApp.launchNext(form).javaClass)
        assertTrue(form.isFinishing)
        assertEquals("EMAIL_NOT_VERIFIED", status().status)
        assertEquals("ann@example.com", status().user.email)
        assertTrue(TestApp.prefs(form).getString("ACCESS_TOKEN", null)!!.isNotEmpty())

        // Once the address is verified, signing in again from a second form on the same landing
        // screen moves the status to NEED_PROVIDE_DETAILS.
        FirebaseAuth.getInstance().verifyEmail("ann@example.com")
        val again = emailForm(terms)
        again.submit("ann@example.com", "secret-pw")
        assertTrue(TestApp.launchNext(again) is CompleteSignUpActivity)
        assertEquals("NEED_PROVIDE_DETAILS", status().status)
    }

    /**
     * A cancelled result only hides the overlay and starts nothing. An OK result carrying an email
     * finishes the landing screen and records a GOOGLE user with that email.
     */
    @Test
    fun googleSignInOpensTheProfileStepAndACancelHidesTheOverlay() {
        val terms = landing()
        val google = terms.findViewById<View>(R.id.buttonGoogleSignIn)
        google.performClick()
        shadowOf(terms).receiveResult(request(terms).intent, Activity.RESULT_CANCELED, Intent())
        TestApp.waitFor("overlay hidden") { !terms.visible(R.id.loadingOverlay) }
        assertNull(shadowOf(terms).peekNextStartedActivity())

        google.performClick()
        shadowOf(terms).receiveResult(request(terms).intent, Activity.RESULT_OK,
            Intent().putExtra("email", "gil@example.com"))
        assertTrue(TestApp.launchNext(terms) is CompleteSignUpActivity)
        assertTrue(terms.isFinishing)
        assertEquals("GOOGLE", status().user.provider)
        assertEquals("gil@example.com", status().user.email)
    }

    /**
     * An id without an email brings up the provide-email alert, with no overlay, no next screen
     * and no saved token. A retry that carries an email then succeeds as FACEBOOK.
     */
    @Test
    fun facebookSignInNeedsAnEmailAddress() {
        val terms = landing()
        val facebook = terms.findViewById<View>(R.id.buttonFacebookSignIn)
        facebook.performClick()
        shadowOf(terms).receiveResult(request(terms).intent, Activity.RESULT_OK,
            Intent().putExtra("id", "100200300"))
        TestApp.waitFor("email dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!
        assertEquals(terms.getString(R.string.you_need_provide_email_address), message.text.toString())
        assertFalse(terms.visible(R.id.loadingOverlay))
        assertNull(shadowOf(terms).peekNextStartedActivity())
        assertNull(TestApp.prefs(terms).getString("ACCESS_TOKEN", null))

        facebook.performClick()
        shadowOf(terms).receiveResult(request(terms).intent, Activity.RESULT_OK,
            Intent().putExtra("email", "fay@example.com"))
        assertTrue(TestApp.launchNext(terms) is CompleteSignUpActivity)
        assertEquals("FACEBOOK", status().user.provider)
        assertEquals("fay@example.com", status().user.email)
    }

    /**
     * The account is made directly in FirebaseAuth and signed out, so the form's sign-in meets an
     * existing account. The wrong password sets wrong_password on the password field and shows the
     * reset link.
     */
    @Test
    fun aWrongPasswordLeadsToTheResetScreen() {
        var created = false
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("rob@example.com", "secret-pw").addOnCompleteListener { created = true }
        TestApp.waitFor("account") { created }
        FirebaseAuth.getInstance().signOut()
        val form = emailForm(landing())
        form.submit("rob@example.com", "not-my-pw")
        TestApp.waitFor("reset link") { form.visible(R.id.textView_linkToResetPw) }
        assertEquals(form.getString(R.string.wrong_password), form.findViewById<EditText>(R.id.fieldPassword).error.toString())
        form.findViewById<View>(R.id.textView_linkToResetPw).performClick()
        assertTrue(form.isFinishing)

        val reset = TestApp.launchNext(form) as ResetPasswordActivity
        val field = reset.findViewById<EditText>(R.id.fieldEmail)
        val button = reset.findViewById<View>(R.id.resetPasswordButton)
        // On the reset screen, an empty field gets the required error inline and at once. A
        // malformed address instead gets the error banner later, after the click.
        button.performClick()
        assertEquals(reset.getString(R.string.required), field.error.toString())
        field.setText("rob@")
        button.performClick()
        TestApp.waitFor("error banner") { reset.visible(R.id.errorAlert) }
        assertEquals(reset.getString(R.string.invalid_email), reset.findViewById<TextView>(R.id.errorAlertText).text.toString())
        field.setText("rob@example.com")
        // Editing the field alone hides the banner, before any new click.
        assertFalse(reset.visible(R.id.errorAlert))
        button.performClick()
        TestApp.waitFor("success banner") { reset.visible(R.id.successAlert) }
        assertFalse(reset.visible(R.id.fieldEmail) || reset.visible(R.id.resetPasswordButton) || reset.visible(R.id.loadingOverlay))
    }

    /**
     * The first email is sent on arrival. Resend then stays disabled with a countdown in
     * parentheses until the clock passes, after which it shows the plain label, formatted with an
     * empty argument.
     */
    @Test
    fun verifyEmailSendsResendsWithCooldownAndMovesOnOnceVerified() {
        val form = emailForm(landing())
        form.submit("vera@example.com", "secret-pw")
        val verify = TestApp.launchNext(form) as VerifyEmailActivity
        TestApp.waitFor("sent once") { verify.visible(R.id.successAlert) }
        val resend = verify.findViewById<Button>(R.id.button_resendVerification)
        assertFalse(resend.isEnabled)
        assertTrue(resend.text.toString().contains("("))
        // idleFor advances Robolectric's main-looper clock, so the cooldown's delayed posts run
        // without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(resend.isEnabled)
        assertEquals(verify.getString(R.string.resend_email_verification, ""), resend.text.toString())
        resend.performClick()
        assertFalse(resend.isEnabled)
        TestApp.waitFor("sent again") { verify.visible(R.id.successAlert) && !verify.visible(R.id.loadingOverlay) }

        // Refreshing while unverified shows the error banner and starts nothing. After
        // verification the same button finishes the screen and restarts at Splash, which then
        // routes to CompleteSignUpActivity.
        verify.findViewById<View>(R.id.button_refreshState).performClick()
        TestApp.waitFor("still unverified") { verify.visible(R.id.errorAlert) && !verify.visible(R.id.loadingOverlay) }
        assertNull(shadowOf(verify).peekNextStartedActivity())

        FirebaseAuth.getInstance().verifyEmail("vera@example.com")
        verify.findViewById<View>(R.id.button_refreshState).performClick()
        val splash = TestApp.launchNext(verify)
        assertTrue(splash is SplashActivity)
        assertTrue(verify.isFinishing)
        assertTrue(TestApp.launchNext(splash) is CompleteSignUpActivity)
    }

    /**
     * The switch link leads back to landing and clears the session in all three places: the saved
     * token, UserManager's user and FirebaseAuth's current user.
     */
    @Test
    fun verifyEmailCanSwitchToAnotherAccount() {
        val form = emailForm(landing())
        form.submit("other@example.com", "secret-pw")
        val verify = TestApp.launchNext(form) as VerifyEmailActivity
        verify.findViewById<View>(R.id.textView_linkToSignUpOther).performClick()
        assertTrue(TestApp.launchNext(verify) is TermsAnimatedActivity)
        assertNull(TestApp.prefs(verify).getString("ACCESS_TOKEN", null))
        assertNull(UserManager.instance.loggedInUserAndStatus)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }
}
