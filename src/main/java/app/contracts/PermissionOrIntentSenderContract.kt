/*
 * Serves two launch flows from one ActivityResultContract, chosen once by the constructor's mode:
 * mode 0 asks for the notification permission through the multiple-permissions action, and any
 * other mode forwards an IntentSenderRequest through the intent-sender action.
 * getSynchronousResult runs before createIntent, so in mode 0 an already granted permission yields
 * true without any launch. parseResult then turns the outcome into a Boolean in mode 0 or an
 * ActivityResult otherwise, so callers must cast the Any result according to the mode they built.
 */
package app.contracts

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

/**
 * A helper contract that either requests [Manifest.permission.POST_NOTIFICATIONS]
 * or launches an [IntentSenderRequest], depending on [mode].
 *
 * Mode 0 requests the notification permission; any other mode handles an [IntentSenderRequest].
 */
class PermissionOrIntentSenderContract(
    private val mode: Int,
) : ActivityResultContract<Any, Any>() {

    /**
     * Input is ignored in mode 0; in every other mode it must be an IntentSenderRequest.
     */
    override fun createIntent(context: Context, input: Any): Intent {
        return when (mode) {
            // Permission branch
            0 -> Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
                .putExtra(
                    ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                )

            // IntentSender branch
            else -> {
                // The cast throws ClassCastException for any other input type, and smart-casts
                // input for the lines below.
                input as IntentSenderRequest
                var request: IntentSenderRequest = input

                Intent(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST).apply {
                    val options = input.fillInIntent?.getBundleExtra(
                        "androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE"
                    )

                    // Activity options stored in the fill-in intent are moved onto the outer
                    // launch intent and removed from the fill-in intent, which changes the
                    // caller's request object itself.
                    if (options != null) {
                        this.putExtra(
                            "androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE",
                            options,
                        )
                        input.fillInIntent?.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                        // Options added by a fragment: rebuild the request without the fill-in intent
                        if (input.fillInIntent?.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false) == true) {
                            // The rebuilt request keeps the same sender, flag values and mask, so
                            // only the fill-in intent is dropped.
                            request = IntentSenderRequest.Builder(input.intentSender)
                                .setFillInIntent(null)
                                .setFlags(input.flagsValues, input.flagsMask)
                                .build()
                        }
                    }
                    // Either the original request or the rebuilt one is attached, depending on the
                    // check above.
                    putExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_INTENT_SENDER_REQUEST, request)
                    if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                        toString()
                    }
                }
            }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any {
        return when (mode) {
            // Permission handling
            0 -> {
                var granted = false

                // A cancelled launch or a missing data intent leaves the answer false.
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    // Only one permission is requested, so any() amounts to that permission's own
                    // result; for example, grant results of PERMISSION_GRANTED give true and
                    // PERMISSION_DENIED give false.
                    intent.getIntArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS)?.let { grantResults ->
                        granted = grantResults.any { it == PackageManager.PERMISSION_GRANTED }
                    }
                }

                granted
            }

            // IntentSender result
            else -> ActivityResult(resultCode, intent)
        }
    }

    override fun getSynchronousResult(context: Context, input: Any): SynchronousResult<Any>? {
        return when (mode) {
            // Permissions already granted
            0 -> {
                // Returning null makes the launcher start the permission request; a non-null
                // result is delivered directly as true.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    SynchronousResult<Any>(true)
                } else {
                    null
                }
            }

            else -> null
        }
    }
}
