/*
 * Supplies a two-tab pager for debts. Position 0 shows loans lent, using DebtOwedFragment, and
 * position 1 shows loans taken, using DebtOweFragment.
 */
package app.ui.summary

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.debt.DebtOweFragment
import app.ui.debt.DebtOwedFragment
import com.veldebex.daily.expense.R

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state, and
 * the off-screen page stays at most started.
 */
class AltTabPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {

            0 -> context.getString(R.string.loan_lent)
            1 -> context.getString(R.string.loan_taken)
            else -> ""
        }
    }

    override fun getItem(position: Int): Fragment {
        return if (position == 0) DebtOwedFragment() else DebtOweFragment()
    }
}
