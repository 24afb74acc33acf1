// Stand-in for the maker's sign-in SDK (DG): startForLogin opens the stand-in sign-in screen
// DGLoginActivity for a result with request code 888, and getDGResult reads its answer back.
// There is one sign-in screen for every app id and environment, and no SDK session to end.
package com.sysabex.dssgate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sysabex.dssgate.model.DGEnv;
import com.sysabex.dssgate.model.exception.DGException;
import com.sysabex.dssgate.model.result.DGResult;
import com.sysabex.dssgate.model.result.DGResultType;

public class DGLoginCoordinator {

    private static final int REQUEST_LOGIN = 888;

    private DGLoginCoordinator() {
    }

    public void startForLogin(Activity activity, boolean isFromMenuModule, boolean isFromMenuLogin,
                              boolean isFromFirstRun, boolean isFinish) throws DGException {
        try {
            activity.startActivityForResult(new Intent(activity, DGLoginActivity.class), REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            throw new DGException("The sign-in screen cannot be started", e);
        }
    }

    public static void logout(Activity activity, int appId) {
    }

    /**
     * Never null: a missing intent or extra gives a null type or token.
     */
    public static DGResult getDGResult(Intent data) {
        DGResultType type = null;
        String token = null;
        if (data != null) {
            String typeName = data.getStringExtra(DGLoginActivity.EXTRA_RESULT_TYPE);
            if (typeName != null) {
                type = DGResultType.valueOf(typeName);
            }
            token = data.getStringExtra(DGLoginActivity.EXTRA_LOGIN_TOKEN);
        }
        return new DGResult(type, token);
    }

    public static class Builder {

        public Builder() {
        }

        public Builder appId(int appId) {
            return this;
        }

        public Builder environment(DGEnv environment) {
            return this;
        }

        public DGLoginCoordinator build() {
            return new DGLoginCoordinator();
        }
    }
}
