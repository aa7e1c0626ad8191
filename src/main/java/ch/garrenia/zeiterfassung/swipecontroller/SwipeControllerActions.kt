package ch.garrenia.zeiterfassung.swipecontroller

/**
 * Receives the taps on the buttons a [SwipeController] reveals, with the adapter position of the
 * row. The left button exists only when the controller has a second reveal type.
 */
interface SwipeControllerActions {
    fun onRightClicked(position: Int)

    fun onLeftClicked(position: Int) {}
}
