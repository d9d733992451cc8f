package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for GridPasswordView (com.jungly:gridPasswordView, not on Maven Central), called members
 * only: a one-line field whose number of cells the layout gives with android:maxLength; what is typed
 * is hidden until togglePasswordVisibility().
 */
public class GridPasswordView extends EditText {

    /**
     * Built on EditText here; the library's GridPasswordView is a LinearLayout of cells.
     */
    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setPasswordType(PasswordType passwordType) {
        if (passwordType == PasswordType.NUMBER) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }

    public void togglePasswordVisibility() {
        boolean hidden = getTransformationMethod() instanceof PasswordTransformationMethod;
        setTransformationMethod(hidden ? null : PasswordTransformationMethod.getInstance());
    }

    public String getPassWord() {
        return getText().toString();
    }
}
