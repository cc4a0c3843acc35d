// Stand-in for Play Games (see Games).
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;

public class AchievementBuffer extends ArrayList<Achievement> {
    AchievementBuffer(Collection<Achievement> achievements) {
        super(achievements);
    }

    public void release() {
        clear();
    }
}
