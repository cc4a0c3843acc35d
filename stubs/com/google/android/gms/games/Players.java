// Stand-in for Play Games (see Games).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    public Player getCurrentPlayer(GoogleApiClient client) {
        Games.Local local = Games.local(client.getContext());
        return client.isConnected() ? new Player(local.displayName) : null;
    }
}
