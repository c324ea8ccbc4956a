/*
 * Picks the purple icon background for type 1 and the blue one for any other type value.
 */
@file:JvmName("BackgroundBinding")

package app.binding

import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellImageView

fun setBackgroundForType(view: ShellImageView, type: Int) {
    view.setBackgroundResource(
        if (type == 1) R.drawable.bg_icon_purple
        else R.drawable.bg_icon_blue
    )
}
