package input

/**
 * One slot of the PIN entry: the character it holds ("" while empty) and whether it is the slot
 * being filled.
 */
class InputViewModel(var text: String?, var focused: Boolean)
