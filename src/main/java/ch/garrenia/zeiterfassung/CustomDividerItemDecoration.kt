/*
 * Draws a divider from the theme's listDivider drawable beside each visible RecyclerView child and
 * reserves room for it. getItemOffsets adds the drawable's intrinsic height or width to one side
 * of every item. onDraw then paints the divider inside that strip, picking a vertical or
 * horizontal routine from mOrientation and a side from dividerPosition. Vertical lists accept TOP
 * and BOTTOM, horizontal ones START and END; other sides in those branches throw
 * IllegalStateException. With no drawable, no space is reserved and nothing is drawn.
 */
package ch.garrenia.zeiterfassung

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * orientation is compared against LinearLayoutManager.VERTICAL and HORIZONTAL; onDraw draws
 * nothing for any other value, while getItemOffsets treats every non-vertical value as horizontal.
 */
internal class CustomDividerItemDecoration(context : Context, orientation: Int, dividerPosition: DividerPositions) : RecyclerView.ItemDecoration() {
    /**
     * Scratch rectangle shared by every draw pass, overwritten for each child by
     * getDecoratedBoundsWithMargins.
     */
    private val mBounds = Rect()

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
        private const val TAG = "CustomDividerItem"
    }

    private val dividerPosition : DividerPositions

    /**
     * Public and mutable: assigning null later turns off both the reserved offsets and the
     * drawing.
     */
    var mDivider : Drawable? = null
    var mOrientation : Int = 0

    enum class DividerPositions {
        ONLYBETWEEN, BOTTOM, TOP, START, END, EVERYWHERE
    }

    init {
        // The TypedArray holds only the listDivider attribute, so index 0 is that drawable;
        // recycle hands the array back once it has been read.
        with ( context.obtainStyledAttributes(ATTRS) ) {
            mDivider = getDrawable(0)
            if (mDivider == null) {
                Log.w(
                    TAG,
                    "@android:attr/listDivider was not set in the theme used for this DividerItemDecoration. Please set that attribute all call setDrawable()"
                )
            }
            recycle()
        }
        this.mOrientation = orientation
        this.dividerPosition = dividerPosition
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager or a drawable there is nothing to measure or paint.
        if (parent.layoutManager == null || mDivider == null) return
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent)
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent)
        }
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        when (this.dividerPosition) {
            DividerPositions.BOTTOM -> drawVerticalBottom(canvas, parent)
            DividerPositions.TOP -> drawVerticalTop(canvas, parent)
            DividerPositions.EVERYWHERE -> drawVerticalEverywhere(canvas, parent)
            DividerPositions.ONLYBETWEEN -> drawVerticalBetween(canvas, parent)
            else -> throw IllegalStateException("Can't draw dividers in position ${this.dividerPosition.name} while drawing vertical.")
        }
    }

    private fun drawVerticalBottom(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int

        // With clipToPadding the dividers span only the padded width and the canvas is clipped to
        // the padded area, so dividers under the padding are cut off; otherwise they run the full
        // width. save/restore keeps the clip out of later drawing.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left,
                parent.paddingTop,
                right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, mBounds)
            // Decorated bounds include the offset from getItemOffsets, so the divider fills the
            // reserved bottom strip: bottom 300, translationY 0 and intrinsicHeight 2 give 298 to
            // 300. Adding translationY lets the divider follow an item moved by animation.
            val oldDividerPosition = mBounds.bottom + child.translationY.roundToInt()
            val top = oldDividerPosition - mDivider!!.intrinsicHeight
            val bottom = oldDividerPosition
            mDivider!!.setBounds(left, top, right, bottom)
            mDivider!!.draw(canvas)
        }
        canvas.restore()
    }

    private fun drawVerticalTop(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int

        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left,
                parent.paddingTop,
                right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, mBounds)
            // Mirrors the bottom case: the divider starts at the decorated top and extends down by
            // the intrinsic height, filling the strip that TOP reserves.
            val oldDividerPosition = mBounds.top - child.translationY.roundToInt()
            val top = oldDividerPosition
            val bottom = oldDividerPosition + mDivider!!.intrinsicHeight
            mDivider!!.setBounds(left, top, right, bottom)
            mDivider!!.draw(canvas)
        }
        canvas.restore()
    }

    private fun drawVerticalEverywhere(canvas: Canvas, parent: RecyclerView) {
        TODO()
    }

    private fun drawVerticalBetween(canvas: Canvas, parent: RecyclerView) {
        TODO()
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val top: Int
        val bottom: Int
        // Same clipping rule as the vertical routines, applied to the height.
        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(
                parent.paddingLeft, top,
                parent.width - parent.paddingRight, bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }

        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val oldDividerPosition: Int

            when (this.dividerPosition) {
                DividerPositions.EVERYWHERE -> TODO()
                DividerPositions.ONLYBETWEEN -> TODO()
                DividerPositions.END -> {
                    val child = parent.getChildAt(i)
                    // onDraw returns early when the layout manager is null, so here it is set and
                    // mBounds receives this child's bounds.
                    parent.layoutManager?.getDecoratedBoundsWithMargins(child, mBounds)
                    // END puts the divider on the right edge of the decorated bounds: right 500
                    // and intrinsicWidth 4 give 496 to 500.
                    oldDividerPosition = mBounds.right + child.translationX.roundToInt()
                    val right = oldDividerPosition
                    val left = oldDividerPosition - mDivider!!.intrinsicWidth
                    mDivider!!.setBounds(left, top, right, bottom)
                    mDivider!!.draw(canvas)
                }
                DividerPositions.START -> {
                    val child = parent.getChildAt(i)
                    parent.layoutManager?.getDecoratedBoundsWithMargins(child, mBounds)
                    oldDividerPosition = mBounds.left - child.translationX.roundToInt()
                    val right = oldDividerPosition + mDivider!!.intrinsicWidth
                    val left = oldDividerPosition
                    mDivider!!.setBounds(left, top, right, bottom)
                    mDivider!!.draw(canvas)
                }
                else -> throw IllegalStateException("Can't draw dividers in position ${this.dividerPosition.name} while drawing horizontal.")
            }
        }
        canvas.restore()
    }

    /**
     * The strip reserved here is what the draw routines fill, so both must use the same side and
     * size.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }

        if (mOrientation == LinearLayoutManager.VERTICAL) {
            when (this.dividerPosition) {
                // Only one side gets space, so every item, the last one included, carries its own
                // divider.
                DividerPositions.BOTTOM -> outRect.set(0, 0, 0, mDivider!!.intrinsicHeight)
                DividerPositions.TOP -> outRect.set(0, mDivider!!.intrinsicHeight, 0, 0)
                DividerPositions.EVERYWHERE -> TODO()
                DividerPositions.ONLYBETWEEN -> TODO()
                else -> throw IllegalStateException("Can't draw dividers in position ${this.dividerPosition.name} while drawing vertical.")
            }
        } else {
            when (this.dividerPosition) {
                DividerPositions.EVERYWHERE -> TODO()
                DividerPositions.ONLYBETWEEN -> TODO()
                DividerPositions.END -> outRect.set(0, 0, mDivider!!.intrinsicWidth, 0)
                DividerPositions.START -> outRect.set(mDivider!!.intrinsicWidth, 0, 0, 0)
                else -> throw IllegalStateException("Can't draw dividers in position ${this.dividerPosition.name} while drawing horizontal.")
            }
        }
    }
}
