package model

/**
 * One key of the PIN keypad. type is 0 for a digit, 1 for cancel and 2 for delete. key is the digit
 * a digit key shows and enters; label is the text a text key (cancel) shows.
 */
class AccountItem(val type: Int, val key: String?, var label: String?)
