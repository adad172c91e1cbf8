/*
 * A compound view that inflates a password field with an eye icon, and switches the text between
 * hidden and visible when the icon is tapped. setView keeps the flag, the icon image and the input
 * type in step. The click handler flips the flag, moves the cursor to the end of the text, and
 * then reports the new state to an optional listener.
 */
package oncc.packages.custom_view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import oncc.packages.R

class PasswordEditText : FrameLayout {
    /**
     * Every constructor calls initView, so the child views exist no matter how the view is
     * created.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    /**
     * Null until initView finds it in the inflated layout.
     */
    var edTextPassword: EditText? = null
    var imgSwitch: ImageView? = null
    var listener: PasswordVisibleInterface? = null
    var isPasswordVisible = false

    /**
     * Callers can use this directly to set the state; unlike the icon click, it does not notify
     * the listener.
     */
    fun setView(isPasswordVisible: Boolean) {
        this.isPasswordVisible = isPasswordVisible
        imgSwitch?.setImageResource(if (isPasswordVisible) R.drawable.show else R.drawable.hide)
        // Assigning inputType replaces the whole value, so any other input flags on the field are
        // overwritten.
        edTextPassword?.inputType =
            if (isPasswordVisible) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    fun initView() {
        val view = inflate(context, R.layout.layout_edit_password, this)
        edTextPassword = view.findViewById(R.id.edTextPassword)
        imgSwitch = view.findViewById(R.id.imgSwitch)
        // display default view
        imgSwitch?.setImageResource(R.drawable.hide)
        imgSwitch?.setOnClickListener {
            setView(!isPasswordVisible)
            //把光标放到最后
            edTextPassword?.text?.toString()?.let { edTxt ->
                edTextPassword?.setSelection(edTxt.length)
            }
            // Called after setView, so the listener receives the new visibility.
            listener?.isVisible(isPasswordVisible)
        }
    }

    interface PasswordVisibleInterface {
        fun isVisible(isVisible: Boolean)
    }
}
