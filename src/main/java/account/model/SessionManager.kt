package account.model

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Ends the review session by sending the user to the app's store page to rate it. */
object SessionManager {

    fun openStorePage(activity: Activity) {
        val page = "details?id=" + activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://$page")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/$page")))
        }
    }
}
