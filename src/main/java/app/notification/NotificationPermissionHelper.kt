/*
 * Requests the POST_NOTIFICATIONS runtime permission for an Activity or Fragment owner and, while
 * notifications stay off, leads the user to the system notification settings. The init block
 * registers a permission launcher with the owner, so the helper has to be built before the owner
 * is started, as AndroidX requires. requestPermission resets its state flags and launches the
 * request. The result passes through handleResult to onPermissionResult, which waits until the
 * owner is resumed and then stops, shows an explanation dialog or opens settings. Every step that
 * depends on the owner checks its runtime type and throws AssertionError for any other type.
 */
package app.notification

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import eu.oblalix.budafokteteny.bornegyed.App
import eu.oblalix.budafokteteny.bornegyed.R

/**
 *  Reusable helper class to deal with notification permission runtime request.
 */
class NotificationPermissionHelper(parent: Any, callback: Callback?) {

  interface Callback

  // The callback is not kept, so there is nothing to notify.
  private fun getCallback(): Callback? = null

  /**
   * Assigned once in init; requestPermission launches it and its result arrives in handleResult.
   */
  private val permissionLauncher: ActivityResultLauncher<String>

  /**
   * Set to true by requestPermission; while it is false, onPermissionResult stops without showing
   * any UI.
   */
  private var requested = false
  /**
   * Reset to false on each request; onPermissionResult shows the dialog while it is false and
   * opens settings otherwise.
   */
  private var denied = false
  /**
   * Rationale state captured just before launch, and null until the first request;
   * onPermissionResult treats true like a current rationale and stops without UI.
   */
  private var rationaleNeeded: Boolean? = null

  /**
   * Typed Any, so each member that needs an Activity, Fragment, Context or LifecycleOwner checks
   * the runtime type first.
   */
  private val owner: Any = parent
  private var pendingPermission: String? = null

  constructor(fragment: Fragment) : this(fragment, callback = null)

  init {
    // Registration accepts only a ComponentActivity or Fragment owner; any other owner makes
    // construction throw AssertionError.
    permissionLauncher = registerLauncher(ActivityResultContracts.RequestPermission()) { handleResult(it) }
  }

  /**
   * Gives Java callers areNotificationsEnabled() instead of getAreNotificationsEnabled(); it
   * checks the app-wide state with no channel.
   */
  @get:JvmName("areNotificationsEnabled")
  val areNotificationsEnabled: Boolean
    get() = isChannelEnabled()

  /**
   * Uses the App instance rather than the owner, so no attached Fragment is needed. Returns false
   * when the app's notifications are off; with a channel id, also false when that channel exists
   * at importance NONE, while an unknown channel counts as enabled.
   */
  fun isChannelEnabled(channel: String? = null): Boolean {
    val nm = NotificationManagerCompat.from(App.getInstance())
    if (!nm.areNotificationsEnabled()) return false
    if (channel != null) {
      val ch = nm.getNotificationChannelCompat(channel)
      if (ch != null && ch.importance == NotificationManager.IMPORTANCE_NONE) return false
    }
    return true
  }

  fun requestPermission() {
    // Below API 33 there is no runtime notification permission to ask for, so nothing is launched.
    if (!needsRuntimePermission()) return
    if(isChannelEnabled()) return
    pendingPermission = null
    requested = true
    denied = false
    // Read before launch, because the user's answer in the system dialog can change what the
    // system reports afterwards.
    rationaleNeeded = shouldShowRationale(POST_NOTIFICATIONS)
    permissionLauncher.launch(POST_NOTIFICATIONS)
  }

  fun needsRuntimePermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

  fun openNotificationSettings() {
    // API 26 and later open the app's notification settings page; older versions fall back to the
    // app details page addressed by a package: URI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .apply{putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
      }
      startIntent(intent)
    } else {
      val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        .apply{data = Uri.fromParts("package", context.packageName, null)
      }
      startIntent(intent)
    }
  }


  fun shouldShowRationale(permission: String): Boolean {
    return when (owner) {
      is Activity -> owner.shouldShowRequestPermissionRationale(permission)
      is Fragment -> owner.shouldShowRequestPermissionRationale(permission)
      else -> throw AssertionError("Unsupported parent class: ${owner::class.java.simpleName}")
    }
  }

  fun showPermissionDialog() {
    // Uses the owner's context, so a Fragment owner must be attached when this runs.
    val builder = AlertDialog.Builder(context)
    builder.setTitle(R.string.notification_permission_dialog_title)
      .setMessage(R.string.notification_permission_dialog_message)
      .setNegativeButton(R.string.btn_cancel, ::onDialogCancel)
      .setPositiveButton(R.string.btn_continue, ::onDialogContinue)
      .show()
  }

  private fun registerLauncher(
    contract: ActivityResultContract<String, Boolean>,
    callback: ActivityResultCallback<Boolean>
  ): ActivityResultLauncher<String> {
    return when (owner) {
      is ComponentActivity -> owner.registerForActivityResult(contract, callback)
      is Fragment -> owner.registerForActivityResult(contract, callback)
      else -> throw AssertionError("Unsupported parent class: ${owner::class.java.simpleName}")
    }
  }

  private fun handleResult(granted: Boolean) {
    val permission = pendingPermission
    // Cleared before forwarding so the next result starts from null.
    pendingPermission = null
    onPermissionResult(permission, granted)
  }

  private fun onPermissionResult(permission: String?, granted: Boolean) {
    // The result can arrive before the owner resumes; launchWhenResumed holds the block until
    // RESUMED, so the dialog and the settings screen open over a visible owner.
    lifecycleScope.launchWhenResumed{
      if(isChannelEnabled(permission)){
        getCallback()
        return@launchWhenResumed
      }
      // Example: on API 33 with rationaleNeeded false and no rationale reported after the denial,
      // denied is false and the dialog is shown; if a rationale was reported before or now,
      // nothing is shown.
      if(requested) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
          (rationaleNeeded == true || shouldShowRationale(POST_NOTIFICATIONS)))
        {
          getCallback()
        }
        else {
          if(!denied)
            showPermissionDialog()
          else {
            openNotificationSettings()
          }
        }
      }
      else {
        getCallback()
      }
    }
  }

  /**
   * An Activity owner is used directly; requireContext throws if the Fragment is detached.
   */
  private val context: Context
    get() = when (owner) {
      is Context -> owner
      is Fragment -> owner.requireContext()
      else -> throw AssertionError("Unsupported parent class: ${owner::class.java.simpleName}")
    }

  // Coroutine scope
  private val lifecycleScope: LifecycleCoroutineScope
    get() {
      return when (owner) {
        is LifecycleOwner -> owner.lifecycleScope
        else -> throw AssertionError("Unsupported parent class: ${owner::class.java.simpleName}")
      }
    }

  /**
   * This event occurs when the Cancel button pressed on the permission dialog.
   */
  private fun onDialogCancel(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
  }

  /**
   * This event occurs when the Continue button pressed on the permission dialog.
   * Tries to open the application notification settings.
   */
  private fun onDialogContinue(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    openNotificationSettings()
  }

  private fun startIntent(intent: Intent) {
    when (owner) {
      is Activity -> owner.startActivity(intent)
      is Fragment -> owner.startActivity(intent)
      else -> throw AssertionError("Unsupported parent class: ${owner::class.java.simpleName}")
    }
  }
}
