package com.hitomi.cmlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the circle menu view library, which no registry here serves. EditProfileFragment
 * only declares a field of this type, so it is a plain view.
 */
public class CircleMenu extends View {

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
