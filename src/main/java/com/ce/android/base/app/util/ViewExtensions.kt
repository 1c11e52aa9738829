package com.ce.android.base.app.util

import android.widget.EditText

/**
 * Formats this field as an amount while it is typed (see NumberTextWatcher) and runs block with the
 * formatted text after each change.
 */
fun EditText.afterNumberChanged(block: (String) -> Unit) {
    // \$ keeps the dollar sign literal instead of starting a string template.
    addTextChangedListener(NumberTextWatcher(this, "\$,##0.00") { block(it) })
}

/**
 * Makes the field read-only: its text stays shown, but it takes no focus and no input.
 */
fun EditText.disableEdit() {
    isFocusable = false
    isFocusableInTouchMode = false
    isCursorVisible = false
    keyListener = null
}

/**
 * The extension also compiles to a static disableEdit(EditText), so this one needs another JVM
 * name.
 */
@JvmName("disableEditOf")
fun disableEdit(editText: EditText) {
    editText.disableEdit()
}
