/*
 * Clears chalk data recorded at a broken block's position and at the position directly above it,
 * on the server side only.
 */
package com.FenraNo.nyxar.events;

import com.FenraNo.nyxar.common.data.ChalkData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "nyxar")
public class ChalkEvents {

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        LevelAccessor accessor = event.getLevel();
        // Client-side breaks stop here, so ChalkData.clear only ever receives a ServerLevel.
        if (!(accessor instanceof ServerLevel level)) return;
        BlockPos broken = event.getPos();
        // Each position is checked with get first, so clear runs only where chalk is recorded.
        if (ChalkData.get(broken) != null) ChalkData.clear(level, broken);
        BlockPos above = broken.above();
        if (ChalkData.get(above) != null) ChalkData.clear(level, above);
    }
}
