package com.weltania.android.event;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;

/**
 * The game's side of the SDK: each step's answer, always on the main thread.
 */
public interface BREventListener {
    void onProtocolEnd(WeltaNiaState state);

    void onInitFinished(WeltaNiaState state);

    void onLoginFinished(WeltaNiaState state, WeltaNiaUser user);

    void onPayFinished(WeltaNiaState state, WeltaNiaPay pay);

    void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role);

    void onLogoutFinished(WeltaNiaState state);

    void onExitFinished(WeltaNiaState state);
}
