/*
 * Supplies a pager with exactly two tabs: position 0 shows the income categories and position 1
 * the expense categories, each with a localized title.
 */
package app.ui.pager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import fragment.ExpenseCategoryFragment
import fragment.IncomeCategoryFragment
import com.veldebex.daily.expense.R

class TabPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {

            0 -> context.getString(R.string.income)
            1 -> context.getString(R.string.expense)
            else -> ""
        }
    }

    override fun getItem(position: Int): Fragment {
        // Any position other than 0 yields the expense fragment, although getPageTitle returns an
        // empty title for positions past 1.
        return if (position == 0) IncomeCategoryFragment() else ExpenseCategoryFragment()
    }
}
