/*
 * Builds the five pages of an overview pager: today, this week, this month, last month and this
 * year. Every page shows a title and a date label, both worked out once in init from the current
 * date. It also shows two amounts, taken from the matching field of overviews[0] as current and
 * overviews[1] as previous. setOverviews swaps in new data, and because getItemPosition returns
 * POSITION_NONE the pager then discards and rebuilds every page with the new amounts. The
 * constructor and setOverviews both need a list of at least two entries, or indexing throws.
 */
package app.listeners

import account.model.DateUtils
import account.model.TransactionOverViewModel
import account.model.formatCurrentDate
import account.model.formatPreviousMonth
import account.model.parseCurrentDate
import account.model.weekRange
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellTextView

class OverviewPagerAdapter(transactionOverViewObj: List<TransactionOverViewModel>) :
    PagerAdapter() {
    private var overviews: List<TransactionOverViewModel> = transactionOverViewObj
    private var currentOverview: TransactionOverViewModel? = null
    private var previousOverview: TransactionOverViewModel? = null
    private var tabTitles: Array<String>
    private var tabSubtitles: Array<String>

    override fun destroyItem(container: ViewGroup, position: Int, viewObject: Any) {
        container.removeView(viewObject as View)
    }

    /**
     * tabTitles has five entries, so positions run from 0 to 4, one for each when branch in
     * instantiateItem.
     */
    override fun getCount() = tabTitles.size

    /**
     * Without POSITION_NONE the pager would keep the pages it had already built and show the old
     * amounts after setOverviews.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout: View = LayoutInflater.from(container.context)
            .inflate(R.layout.overview_item_layout, container, false)
        val subTitle = layout.findViewById<ShellTextView>(R.id.sub_title)
        val currentAmount = layout.findViewById<ShellTextView>(R.id.current_amount)
        val previousAmount = layout.findViewById<ShellTextView>(R.id.last_amount)
        val title = layout.findViewById<ShellTextView>(R.id.title)
        subTitle.text = tabSubtitles[position]
        title.text = tabTitles[position]
        // Position picks the field: 0 is today, 1 thisWeek, 2 thisMonth, 3 lastMonth and 4
        // thisYear, in the same order as tabTitles and tabSubtitles.
        when (position) {
            0 -> {
                val formattedCurrent = CurrencyFormatter.formatCurrency(currentOverview?.today)
                currentAmount.text = formattedCurrent
                val formattedPrevious = CurrencyFormatter.formatCurrency(previousOverview?.today)
                previousAmount.text = formattedPrevious
            }
            1 -> {
                val formattedCurrent = CurrencyFormatter.formatCurrency(currentOverview?.thisWeek)
                currentAmount.text = formattedCurrent
                val formattedPrevious = CurrencyFormatter.formatCurrency(previousOverview?.thisWeek)
                previousAmount.text = formattedPrevious
            }
            2 -> {
                val formattedCurrent = CurrencyFormatter.formatCurrency(currentOverview?.thisMonth)
                currentAmount.text = formattedCurrent
                val formattedPrevious = CurrencyFormatter.formatCurrency(previousOverview?.thisMonth)
                previousAmount.text = formattedPrevious
            }
            3 -> {
                val formattedCurrent = CurrencyFormatter.formatCurrency(currentOverview?.lastMonth)
                currentAmount.text = formattedCurrent
                val formattedPrevious = CurrencyFormatter.formatCurrency(previousOverview?.lastMonth)
                previousAmount.text = formattedPrevious
            }
            4 -> {
                val formattedCurrent = CurrencyFormatter.formatCurrency(currentOverview?.thisYear)
                currentAmount.text = formattedCurrent
                val formattedPrevious = CurrencyFormatter.formatCurrency(previousOverview?.thisYear)
                previousAmount.text = formattedPrevious
            }
        }
        // The added view is also the page key, since isViewFromObject compares the view with it
        // directly.
        container.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, viewObject: Any) = view == viewObject

    fun setOverviews(transactionOverViewObj: List<TransactionOverViewModel>) {
        overviews = transactionOverViewObj
        currentOverview = overviews[0]
        previousOverview = overviews[1]
        notifyDataSetChanged()
    }

    init {
        val dateStringFormat = "dd-MM-yyyy"
        val date = parseCurrentDate(dateStringFormat)
        var week = ""
        var year = 0
        var lastMonth = ""
        // If the date cannot be parsed, the week and last month labels stay empty and the year
        // label reads 0.
        if (date != null) {
            year = DateUtils.yearOf(date)
            val dateRange = weekRange(DateUtils.weekYearOf(date), DateUtils.weekOfYear(date), dateStringFormat)
            // A null range gives the label "null - null".
            week = "${dateRange?.first} - ${dateRange?.second}"
            lastMonth = formatPreviousMonth(date, "MMM yyyy") ?: ""
        }
        // This is formatted straight from the current date, so this label and today's are filled
        // even when parsing fails.
        val currentMonth = formatCurrentDate("MMM yyyy") ?: ""
        val today = formatCurrentDate(dateStringFormat) ?: ""
        currentOverview = overviews[0]
        previousOverview = overviews[1]
        tabTitles = arrayOf("Today", "This week", "This month", "Last month", "This year")
        tabSubtitles = arrayOf(today, week, currentMonth, lastMonth, year.toString())
    }
}
