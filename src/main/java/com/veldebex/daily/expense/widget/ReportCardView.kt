/*
 * Shows one grouped-totals report as a pie chart inside a card that inflates its own layout and
 * configures the chart once at construction. loadReport records groupBy and transactionType,
 * builds a where clause and starts a fetch on a new TransactionReport, passing this view as the
 * callback target. When onTaskSucceeded fires for id 501, it copies the loader's groupedTotals,
 * sums them into total and only then calls updateChart, which turns each sum into a share of that
 * total. The stored results, groupBy and transactionType are shared with onClick, which forwards
 * them to the host only while the last result is non-empty.
 */
package com.veldebex.daily.expense.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import callback.ReportDetailsCallback
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellTextView
import account.model.ReportModel
import account.request.OnSelectionChangeListener
import account.request.TransactionReport
import util.ViewUtils

/**
 * Card with a pie chart of grouped transaction totals. loadReport starts a fetch, results arrive
 * through onTaskSucceeded with id 501, and the details button forwards title, groupBy and type to
 * onReportDetailsClicked.
 */
class ReportCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?,
    defStyleAttr: Int = 0
) :
    MaterialCardView(context, attrs, defStyleAttr), OnSelectionChangeListener,
    View.OnClickListener, OnChartValueSelectedListener {
    /**
     * Assigned only after obtainStyledAttributes succeeds, so if that call throws, ctx stays null
     * and loadReport never starts a fetch.
     */
    private var ctx: Context? = null
    private var chart: PieChart? = null
    /**
     * Latest result from the loader; null or empty means the chart was cleared and the details
     * button does nothing.
     */
    private var reportModels: List<ReportModel>? = null
    private var loader: TransactionReport? = null

    /**
     * Sum of every sum in the last non-empty result, used as the divisor in updateChart; for sums
     * 30 and 70 it is 100, giving slices of 30 and 70.
     */
    private var total = 0f

    /**
     * May be null after init; onClick sends it through orEmpty so the callback always gets a
     * string.
     */
    private var title: String? = ""
    private var groupBy = ""
    private var transactionType: String = ""
    /**
     * Set by the host; while null, clicks on the details button have no effect.
     */
    var onReportDetailsClicked: ReportDetailsCallback? = null

    init {
        var a: TypedArray? = null
        // Any exception during inflation or chart setup is printed and the rest of the setup is
        // skipped, while finally still recycles the TypedArray.
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ReportCardView)
            ctx = context
            val inflate = ViewUtils.inflateInto(this, R.layout.pnl_report, true)
            // It is null when the attribute is absent.
            title = a?.getString(R.styleable.ReportCardView_title)
            chart = inflate.findViewById(R.id.chart)
            val tvTitle = inflate.findViewById<ShellTextView>(R.id.tv_title)
            val mbViewDetails = inflate.findViewById<MaterialButton>(R.id.mb_view_details)
            tvTitle.text = title
            mbViewDetails?.setOnClickListener(this)

            chart?.apply {
                setNoDataText("No transaction found")
                setNoDataTextColor(ContextCompat.getColor(ctx!!, R.color.gray))
                setNoDataTextTypeface(ResourcesCompat.getFont(ctx!!, R.font.secular_one_regular))
                // Entries already hold percentages that add up to 100, so the chart's own percent
                // calculation yields the same numbers.
                setUsePercentValues(true)
                setDragDecelerationFrictionCoef(0.95f)
                setExtraOffsets(5f, 10f, 5f, 5f)
                getDescription().setEnabled(false)
                setDrawHoleEnabled(true)
                setHoleColor(Color.WHITE)
                setTransparentCircleColor(ContextCompat.getColor(ctx!!, R.color.chart_circle))
                setTransparentCircleAlpha(10)
                // The transparent circle (61) is drawn slightly wider than the hole (58), which
                // leaves a thin translucent ring around the hole.
                setHoleRadius(58f)
                setTransparentCircleRadius(61f)
                setRotationAngle(0f)
                setRotationEnabled(true)
                setHighlightPerTapEnabled(true)
                setOnChartValueSelectedListener(this@ReportCardView)
                // The animation is started only here; updateChart sets new data without animating
                // again.
                animateY(1400, Easing.EaseInOutQuad)
                // Slice labels are off, so category names appear only in the legend on the right.
                setDrawEntryLabels(false)

                val l = getLegend()
                l.setDrawInside(false)
                l.setYOffset(0f)
                l.setXEntrySpace(7f)
                l.setYEntrySpace(0f)
                l.setOrientation(Legend.LegendOrientation.VERTICAL)
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER)
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            a?.recycle()
        }
    }


    /**
     * Does nothing when reportModels is null and needs total to have been computed for the same
     * list first, as onTaskSucceeded does.
     */
    private fun updateChart() {
        reportModels?.also { list ->
            val entries: MutableList<PieEntry?> = ArrayList()
            for (reportModel in list) {
                val modelValue = reportModel.sum
                // Each slice value is the sum's percentage of the total, e.g. 25 of 200 becomes
                // 12.5.
                val perc = modelValue / total * 100
                entries.add(
                    PieEntry(
                        perc,
                        reportModel.categoryName
                    )
                )
            }
            val dataSet = PieDataSet(entries, "")
            dataSet.setDrawIcons(false)
            dataSet.setSliceSpace(3f)
            dataSet.setIconsOffset(MPPointF(0f, 40f))
            dataSet.setSelectionShift(5f)
            // Several palettes are joined into one long list so that neighbouring slices get
            // distinct colors; the data set reuses colors from the start when there are more
            // slices than colors.
            val colors = ArrayList<Int>()
            for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)
            for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)
            for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)
            for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)
            for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)
            colors.add(ColorTemplate.getHoloBlue())
            dataSet.setColors(colors)
            val data = PieData(dataSet)
            data.setValueFormatter(PercentFormatter())
            data.setValueTextSize(11f)
            data.setValueTextColor(ContextCompat.getColor(ctx!!, R.color.white))
            data.setValueTypeface(ResourcesCompat.getFont(ctx!!, R.font.value_typeface))
            val typeface = ResourcesCompat.getFont(ctx!!, R.font.secular_one_regular)
            chart?.apply {
                setData(data)
                setNoDataText("No transaction found")
                setNoDataTextColor(ContextCompat.getColor(this@ReportCardView.context, R.color.gray))
                setNoDataTextTypeface(typeface)

                // Clears any highlight left from earlier data, so no stale slice stays selected,
                // and invalidate redraws with the new data.
                highlightValues(null)
                invalidate()
            }

        }

    }

    /**
     * Load report
     * The content of the report card depends on the information passed
     * @param groupBy by the group
     * @param transactionType Transaction type
     * @param dateRange Date range
     */
    fun loadReport(groupBy: String, transactionType: String, dateRange: Pair<String?, String?>?) {
        // Without a context or with an empty transaction type, nothing is stored or fetched and
        // the card keeps its previous content.
        if (ctx != null && !ViewUtils.isEmpty(transactionType)) {
            this.groupBy = groupBy
            this.transactionType = transactionType

            // dateRange is passed on as given, including null.
            val where = AppUtils.buildWhereClause(transactionType, dateRange)
            // A fresh loader replaces any previous one, and onTaskSucceeded reads results from the
            // current one.
            loader = TransactionReport()
            // The id 501 must match the check in onTaskSucceeded, or the results are never read.
            loader!!.fetchGroupedTotals(501, this, ctx!!, this.groupBy, this.transactionType, where)
        }
    }

    /**
     * Finished and failed tasks change nothing, so after a failure the chart keeps whatever it
     * last showed.
     */
    override fun onTaskFinished(headerItemId: Int) {}
    override fun onTaskFailed(headerItemId: Int) {}
    /**
     * Tapping a slice only highlights it; selection is not handled further.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {}
    override fun onNothingSelected() {}
    override fun onTaskStarted(initiatorId: Int) {}
    override fun onTaskSucceeded(initiatorId: Int) {
        try {
            if (initiatorId == 501) {
                // Replaces the stored result even when it is null, so the details button follows
                // the latest fetch.
                reportModels = loader?.groupedTotals

                // For a non-empty list the total is rebuilt from zero and the chart redrawn; for a
                // null or empty list the data is set to null so the no-data text appears.
                reportModels?.takeIf {
                    it.isNotEmpty()
                }?.also { list ->
                    total = 0f
                    for (reportModel in list) {
                        total += reportModel.sum
                    }
                    updateChart()
                } ?: run {
                    chart?.apply {
                        setData(null)
                        invalidate()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the details button is handled, and the callback gets the title together with the
     * groupBy and transactionType stored by the last loadReport call.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.mb_view_details -> {
                    reportModels?.takeIf {
                        it.isNotEmpty()
                    }?.also {
                        onReportDetailsClicked?.let { callback ->
                            callback.onDetailsClicked(title.orEmpty(), groupBy, transactionType)
                        }
                    }
                }
                else -> {}
            }
        }
    }

}
