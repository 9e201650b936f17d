/*
 * Connects three saved-data objects to the mod's in-memory stores whenever a server level loads or
 * saves; each ServerLevel has its own data storage. On load, computeIfAbsent either reads the
 * saved data or creates empty data. Chalk loading fills ChalkData directly, and ghost and barrier
 * data are then passed to their managers. On save, the current ghost and barrier state is copied
 * into the save data, and all three objects are marked dirty so the storage writes them.
 */
package com.FenraNo.nyxar.data;

import com.FenraNo.nyxar.rituals.RitualGhostManager;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "nyxar")
public class ChalkSaveEvents {

    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // The result is unused; the call matters because ChalkSaveData.load fills ChalkData as
            // a side effect.
            level.getDataStorage().computeIfAbsent(ChalkSaveData.FACTORY, ChalkSaveData.ID);
            RitualGhostSaveData ghostData = level.getDataStorage().computeIfAbsent(
                RitualGhostSaveData.FACTORY,
                "nyxar_ritual_ghosts"
            );
            RitualGhostManager.restoreFromSaveData(ghostData);
            
            // Restore barrier data
            BarrierSaveData barrierData = level.getDataStorage().computeIfAbsent(
                BarrierSaveData.FACTORY,
                BarrierSaveData.ID
            );
            // Hands the loaded barrier records to BarrierData.
            com.FenraNo.nyxar.common.data.BarrierData.restoreFromSaveData(barrierData);
        }
    }

    @SubscribeEvent
    public static void onWorldSave(LevelEvent.Save event) {
        if (event.getLevel() instanceof ServerLevel level) {
            ChalkSaveData data = level.getDataStorage().computeIfAbsent(ChalkSaveData.FACTORY, ChalkSaveData.ID);
            // Chalk needs no copy step, because its save method reads ChalkData directly; marking
            // it dirty is enough.
            data.setDirty();
            RitualGhostSaveData ghostData = level.getDataStorage().computeIfAbsent(
                RitualGhostSaveData.FACTORY,
                "nyxar_ritual_ghosts"
            );
            // The ghost snapshot must be set before marking dirty, or the stale contents would be
            // written.
            ghostData.setCurrentGhosts(RitualGhostManager.getAll());
            ghostData.setDirty();
            
            // Save barrier data
            BarrierSaveData barrierData = level.getDataStorage().computeIfAbsent(
                BarrierSaveData.FACTORY,
                BarrierSaveData.ID
            );
            // A snapshot of the live barriers is copied in so the save writes the current state.
            barrierData.setCurrentBarriers(com.FenraNo.nyxar.common.data.BarrierData.getAll());
            barrierData.setDirty();
        }
    }
}
