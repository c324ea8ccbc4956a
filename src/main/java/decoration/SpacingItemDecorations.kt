package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the cells of a vertical grid: horizontalSpacing between columns, verticalSpacing between
 * rows (spacing where those are 0), and edgeSpacing around the grid when includeEdge is set.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val verticalSpacing: Int,
    private val horizontalSpacing: Int,
    private val edgeSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        val column = position % spanCount
        val columnGap = if (horizontalSpacing > 0) horizontalSpacing else spacing
        val rowGap = if (verticalSpacing > 0) verticalSpacing else spacing
        // Each cell takes an equal share of the column gaps, so all columns keep the same width.
        if (includeEdge) {
            outRect.left = columnGap - column * columnGap / spanCount
            outRect.right = (column + 1) * columnGap / spanCount
            outRect.top = if (position < spanCount) edgeSpacing else 0
            outRect.bottom = rowGap
        } else {
            outRect.left = column * columnGap / spanCount
            outRect.right = columnGap - (column + 1) * columnGap / spanCount
            outRect.top = if (position >= spanCount) rowGap else 0
        }
    }
}

/**
 * Spaces the items of a list: spacing between items, along the list's orientation
 * (0 horizontal, 1 vertical), with the cross-axis margins given.
 */
class LinearSpacingItemDecoration(
    private val spacing: Int,
    private val top: Int,
    private val side: Int,
    private val bottom: Int,
    private val orientation: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (orientation == 0) {
            outRect.left = if (position == 0) 0 else spacing
            outRect.top = top
            outRect.bottom = bottom
        } else {
            outRect.top = if (position == 0) 0 else spacing
            outRect.left = side
            outRect.right = side
        }
    }
}
