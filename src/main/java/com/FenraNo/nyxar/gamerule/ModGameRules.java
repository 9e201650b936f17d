/*
 * Registers a boolean game rule, keepMana, in the player category with a default of false; calling
 * the empty init loads the class and so runs that registration.
 */
package com.FenraNo.nyxar.gamerule;

import net.minecraft.world.level.GameRules;

public class ModGameRules {
    /**
     * 杀死玩家后是否保留其法力值。
     * <p>默认值: {@code false}
     */
    public static final GameRules.Key<GameRules.BooleanValue> KEEP_MANA = GameRules.register(
            "keepMana",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.create(false)
    );

    public static void init() {}
}
