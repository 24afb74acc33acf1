// Stand-in for the maker's sign-in SDK (DG): its sign-in screen. "Giriş" answers SUCCESS_LOGIN
// with the typed user name as the login token; "Vazgeç" and Back answer ERROR_USER_QUIT. Both
// finish with RESULT_OK.
package com.sysabex.dssgate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sysabex.dssgate.model.result.DGResultType;

public class DGLoginActivity extends Activity {

    /** The DGResultType name of the answer. */
    public static final String EXTRA_RESULT_TYPE = "dgResultType";
    /** The login token; present only with SUCCESS_LOGIN. */
    public static final String EXTRA_LOGIN_TOKEN = "loginToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        final EditText userName = new EditText(this);
        userName.setHint("Kullanıcı adı");
        userName.setSingleLine(true);
        layout.addView(userName);

        Button giris = new Button(this);
        giris.setText("Giriş");
        giris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(DGResultType.SUCCESS_LOGIN, userName.getText().toString());
            }
        });
        layout.addView(giris);

        Button vazgec = new Button(this);
        vazgec.setText("Vazgeç");
        vazgec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(DGResultType.ERROR_USER_QUIT, null);
            }
        });
        layout.addView(vazgec);

        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(DGResultType.ERROR_USER_QUIT, null);
    }

    private void finishWith(DGResultType type, String loginToken) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_TYPE, type.name());
        if (loginToken != null) {
            data.putExtra(EXTRA_LOGIN_TOKEN, loginToken);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
