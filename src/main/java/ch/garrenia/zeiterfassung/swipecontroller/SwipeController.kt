package ch.garrenia.zeiterfassung.swipecontroller

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ch.garrenia.zeiterfassung.R

/**
 * Swiping a row to the left reveals the button of [revealType] on its right; if [revealType2] is
 * given, swiping to the right reveals that one on its left. The row then stays open: a tap on the
 * button goes to [swipeControllerActions], any other touch on the list closes it. Rows can only be
 * swiped while [onTouchViewHolderInteractionStateChanged] returns true.
 *
 * The buttons are painted by [onDraw], which the list has to call from an ItemDecoration.
 */
class SwipeController(
    private val swipeControllerActions: SwipeControllerActions,
    private val revealType: RevealType,
    private val revealType2: RevealType?,
    private val onTouchViewHolderInteractionStateChanged: () -> Boolean,
) : ItemTouchHelper.Callback() {

    private var recyclerView: RecyclerView? = null

    // the open row and the side it was swiped to (ItemTouchHelper.LEFT or RIGHT)
    private var revealedViewHolder: RecyclerView.ViewHolder? = null
    private var revealedDirection: Int = ItemTouchHelper.LEFT

    // the row being swiped right now, painted while it moves
    private var swipingViewHolder: RecyclerView.ViewHolder? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Added behind the ItemTouchHelper's own listener. A touch down on the open button is taken
     * here and reported on release; a touch anywhere else closes the open row and goes on as usual.
     */
    private val buttonTouchListener = object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val viewHolder = revealedViewHolder ?: return false
            if (e.actionMasked != MotionEvent.ACTION_DOWN) return false
            if (buttonBounds(viewHolder).contains(e.x, e.y)) return true
            hideButton()
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            if (e.actionMasked != MotionEvent.ACTION_UP) return
            val viewHolder = revealedViewHolder ?: return
            val clicked = buttonBounds(viewHolder).contains(e.x, e.y)
            val position = viewHolder.bindingAdapterPosition
            val direction = revealedDirection
            hideButton()

            if (!clicked || position == RecyclerView.NO_POSITION) return
            if (direction == ItemTouchHelper.LEFT) {
                swipeControllerActions.onRightClicked(position)
            } else {
                swipeControllerActions.onLeftClicked(position)
            }
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (this.recyclerView !== recyclerView) {
            this.recyclerView?.removeOnItemTouchListener(buttonTouchListener)
            recyclerView.addOnItemTouchListener(buttonTouchListener)
            this.recyclerView = recyclerView
        }
        if (!onTouchViewHolderInteractionStateChanged()) return makeMovementFlags(0, 0)

        val swipeFlags = if (revealType2 != null) {
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.LEFT
        }
        return makeMovementFlags(0, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    /**
     * A row counts as swiped once it was pulled further than its button is wide.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        val width = viewHolder.itemView.width
        return if (width > 0) buttonWidth(viewHolder) / width else super.getSwipeThreshold(viewHolder)
    }

    /**
     * The swiped row is not removed: it is held open by the width of its button.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        hideButton()
        revealedViewHolder = viewHolder
        revealedDirection = direction
        viewHolder.itemView.translationX = revealedTranslation(viewHolder, direction)
        recyclerView?.invalidate()
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        var x = dX
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (viewHolder === revealedViewHolder) {
                x = revealedTranslation(viewHolder, revealedDirection)
            } else {
                // never pulled further than the button is wide
                val limit = buttonWidth(viewHolder)
                x = x.coerceIn(-limit, limit)
                swipingViewHolder = viewHolder
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, x, dY, actionState, isCurrentlyActive)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder === revealedViewHolder) revealedViewHolder = null
        if (viewHolder === swipingViewHolder) swipingViewHolder = null
    }

    /**
     * Paints the button behind the open or moving row, as far as the row has moved aside.
     */
    fun onDraw(c: Canvas) {
        val viewHolder = revealedViewHolder ?: swipingViewHolder ?: return
        val itemView = viewHolder.itemView
        val translation = itemView.translationX
        val type = when {
            translation < 0 -> revealType
            translation > 0 -> revealType2 ?: return
            else -> return
        }
        val bounds = if (translation < 0) {
            RectF(itemView.right + translation, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
        } else {
            RectF(itemView.left.toFloat(), itemView.top.toFloat(), itemView.left + translation, itemView.bottom.toFloat())
        }

        val resources = itemView.resources
        paint.color = ResourcesCompat.getColor(resources, type.colorRes, null)
        c.drawRect(bounds, paint)

        val text = resources.getString(type.textRes)
        paint.color = Color.WHITE
        paint.textSize = resources.getDimension(R.dimen.swipe_controller_text_size)
        val textWidth = paint.measureText(text)
        if (textWidth < bounds.width()) {
            c.drawText(
                text,
                bounds.centerX() - textWidth / 2,
                bounds.centerY() - (paint.descent() + paint.ascent()) / 2,
                paint
            )
        }
    }

    private fun hideButton() {
        val viewHolder = revealedViewHolder ?: return
        revealedViewHolder = null
        viewHolder.itemView.translationX = 0f
        // The ItemTouchHelper keeps a swiped row until the adapter binds it again.
        val position = viewHolder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) {
            recyclerView?.adapter?.notifyItemChanged(position)
        }
    }

    private fun buttonWidth(viewHolder: RecyclerView.ViewHolder): Float =
        viewHolder.itemView.resources.getDimension(R.dimen.swipe_controller_button_width)

    private fun revealedTranslation(viewHolder: RecyclerView.ViewHolder, direction: Int): Float =
        if (direction == ItemTouchHelper.LEFT) -buttonWidth(viewHolder) else buttonWidth(viewHolder)

    private fun buttonBounds(viewHolder: RecyclerView.ViewHolder): RectF {
        val itemView = viewHolder.itemView
        val width = buttonWidth(viewHolder)
        return if (revealedDirection == ItemTouchHelper.LEFT) {
            RectF(itemView.right - width, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
        } else {
            RectF(itemView.left.toFloat(), itemView.top.toFloat(), itemView.left + width, itemView.bottom.toFloat())
        }
    }
}
