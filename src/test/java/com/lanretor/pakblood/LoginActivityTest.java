package com.lanretor.pakblood;

import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginScreenShowsItsFieldsAndButtons() throws Exception {
        AppHost.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.login_view_edt_email));
        assertNotNull((Button) activity.findViewById(R.id.login_view_btn_login));
    }
}
