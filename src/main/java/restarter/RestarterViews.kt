/*
 * Stores a RestarterOwner on a view as a tag under R.id.restarter_owner.
 */
package restarter

import android.view.View
import com.veldebex.daily.expense.R

object RestarterViews {
    @JvmStatic
    fun setOwner(view: View, owner: RestarterOwner) {
        view.setTag(R.id.restarter_owner, owner)
    }
}
