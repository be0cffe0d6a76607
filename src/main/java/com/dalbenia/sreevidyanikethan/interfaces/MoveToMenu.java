package com.dalbenia.sreevidyanikethan.interfaces;

import com.dalbenia.sreevidyanikethan.model.MenuModelClass;

/** Called by the menu adapters when a menu tile is tapped. */
public interface MoveToMenu {
    void moveToMenu(MenuModelClass menuModelClass);
}
