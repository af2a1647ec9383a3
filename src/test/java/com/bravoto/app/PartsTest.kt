/*
 * Robolectric tests for small app parts: the notification-permission answer MainActivity saves,
 * both modes of PermissionOrIntentSenderContract and the pass-through contract, the view model and
 * foreground flag that follow MainActivity's lifecycle, and the order of click and toggle in
 * DealClickListener. Each test builds its own activity or objects. Only the permission test calls
 * its helper twice, and those two calls share one application's preferences.
 */
package com.bravoto.app

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult
import app.adapter.DealClickListener
import app.contracts.IntentPassThroughContract
import app.contracts.PermissionOrIntentSenderContract
import app.deals.DealListViewModel
import lifecycle.HolderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import views.CheckableView

@RunWith(RobolectricTestRunner::class)
class PartsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The extra key that the androidx activity-result contracts use for an activity options
     * bundle.
     */
    private val options = "androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE"

    /**
     * Launches MainActivity through create, start and resume, and checks that it asked for
     * POST_NOTIFICATIONS alone. It then replays that request with the given answer and returns the
     * saved notify flag, which reads false if it was never written.
     */
    private fun notifyFlagAfterAnswer(grant: Int): Boolean {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(POST_NOTIFICATIONS), request.requestedPermissions.toList())
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(grant))
        return app.getSharedPreferences("hot_deals_prefs", 0).getBoolean("widget:both:notify", false)
    }

    @Test
    fun onlyAGrantTurnsNotificationsOn() {
        // Denial runs first because both calls share preferences within this test; a grant before
        // it would leave the flag true and hide what a denial writes.
        assertEquals(false, notifyFlagAfterAnswer(PERMISSION_DENIED))
        assertEquals(true, notifyFlagAfterAnswer(PERMISSION_GRANTED))
        val contract = PermissionOrIntentSenderContract(0)
        // While the permission is not held there is no synchronous result, so the contract has to
        // launch the request.
        assertNull(contract.getSynchronousResult(app, Unit))
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        assertEquals(true, contract.getSynchronousResult(app, Unit)?.value)
        assertEquals(false, contract.parseResult(Activity.RESULT_CANCELED, null))
    }

    @Test
    fun intentSenderModeMovesTheActivityOptions() {
        // An immutable PendingIntent gives a real IntentSender; recent Android versions refuse one
        // created without a mutability flag.
        val sender = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE).intentSender
        val fillIn = Intent().putExtra(options, Bundle())
        val intent = PermissionOrIntentSenderContract(1).createIntent(app, IntentSenderRequest.Builder(sender).setFillInIntent(fillIn).build())
        assertEquals(StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST, intent.action)
        // Mode 1 lifts the options bundle out of the fill-in intent onto the outer intent, and the
        // request it carries keeps no copy.
        assertTrue(intent.hasExtra(options))
        val sent = intent.getParcelableExtra<IntentSenderRequest>(StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST)!!
        assertTrue(!sent.fillInIntent!!.hasExtra(options))

        // fillIn is reused, so the options bundle is put again, now next to the fragment extra set
        // to true; with both present, the request is rebuilt with no fill-in intent at all.
        fillIn.putExtra(options, Bundle()).putExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", true)
        val rebuilt = PermissionOrIntentSenderContract(1).createIntent(app, IntentSenderRequest.Builder(sender).setFillInIntent(fillIn).build())
        assertNull(rebuilt.getParcelableExtra<IntentSenderRequest>(StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST)!!.fillInIntent)
        // In this mode parseResult wraps any result code, here 7, in an ActivityResult rather than
        // giving a Boolean.
        assertEquals(7, (PermissionOrIntentSenderContract(1).parseResult(7, null) as androidx.activity.result.ActivityResult).resultCode)

        val passed = Intent("x")
        assertSame(passed, IntentPassThroughContract().createIntent(app, passed))
        assertSame(passed, IntentPassThroughContract().parseResult(3, passed).data)
        assertEquals(RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS, PermissionOrIntentSenderContract(0).createIntent(app, Unit).action)
    }

    @Test
    fun lifecycleHelpersFollowTheMainScreen() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // HolderFactory must hand back the very view model MainActivity holds, not a new one.
        assertSame(main.viewModel, HolderFactory.create(main).get(DealListViewModel::class.java))
        assertTrue(main.isForeground)
        controller.pause().stop()
        assertEquals(false, main.isForeground)
    }

    @Test
    fun wrappedClickRunsThenTogglesTheCheckbox() {
        val box = CheckableView(app)
        var checkedWhenClicked: Boolean? = null
        // The wrapped listener records the box's state, which shows that it ran before the toggle.
        DealClickListener(1, box, View.OnClickListener { checkedWhenClicked = box.isChecked }).onClick(box)
        assertEquals(false, checkedWhenClicked)
        assertTrue(box.isChecked)
    }
}
